/*
 * Models a tree of named file and directory nodes, each with a type, size, timestamp, parent link
 * and a child list created on first use. Adding a child sets its parent link, and getPath climbs
 * those links to the root to build a slash-joined path. The other queries filter or search the
 * child list, or format the size, date and icon for display. The icons and the date format are
 * static and shared by every node.
 */
package com.ixrevex.terascribe.net;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import javax.swing.Icon;
import javax.swing.UIManager;

public class NetworkFileObject {
	/**
	 * A node is Unknown until setType, setIsDir or setIsFile is called. getIcon treats Unknown as
	 * a file, but getFiles and isFile leave it out.
	 */
	public static enum FileType {File, Dir, Unknown}
	private FileType type = FileType.Unknown;
	
	public NetworkFileObject(String name) {
		setName(name);
	}
	
	public NetworkFileObject(String name, FileType type) {
		setName(name);
		setType(type);
	}
	
	/**
	 * Sets the child's parent, then inserts at the given position. An index past the end is
	 * clamped to the end, so with three children index 10 appends the new child as the fourth.
	 */
	public void addChild(int index, NetworkFileObject child) {
		if (subFiles == null) {
			subFiles = new ArrayList<NetworkFileObject>();
		}
		
		child.setParent(this);
		if (index > subFiles.size()) {
			index = subFiles.size();
		}
		subFiles.add(index, child);
	}
	
	/**
	 * Reparents the child and appends it. The list is created on first add, so a node that never
	 * had a child keeps a null list.
	 */
	public void addChild(NetworkFileObject child) {
		if (subFiles == null) {
			subFiles = new ArrayList<NetworkFileObject>();
		}
		
		child.setParent(this);
		subFiles.add(child);
	}

	/**
	 * indexOf compares with equals, which this class does not override, so a match means the same
	 * object. Returns -1 when the child is absent or the node has no children.
	 */
	public int getChildIndex(NetworkFileObject child) {
		if (subFiles == null) {
			return -1;
		}
		
		return subFiles.indexOf(child);
	}
	
	/**
	 * Gives the child's position among directory children only, compared by identity. With
	 * children [file, dirA, dirB], dirB gives 1; a non-directory or absent child gives -1.
	 */
	public int getChildIndexDirOnly(NetworkFileObject child) {
		if (subFiles == null) {
			return -1;
		}

		int index = 0;
		for (NetworkFileObject file : subFiles) {
			if (file.isDir()) {
				if (child == file) {
					return index;
				}
				index++;
			}
		}

		return -1;
	}
	
	/**
	 * Returns the internal list itself, or null if no child was ever added, so callers must check
	 * for null and any edit changes this node.
	 */
	public ArrayList<NetworkFileObject> getChildren() {
		return subFiles;
	}

	/**
	 * Builds a new list holding only children typed File, skipping Dir and Unknown. The result is
	 * empty rather than null when there are no children.
	 */
	public ArrayList<NetworkFileObject> getFiles() {
		ArrayList<NetworkFileObject> rst = new ArrayList<NetworkFileObject>();
		
		if (subFiles != null) {
			ListIterator<NetworkFileObject> iter = subFiles.listIterator();
			NetworkFileObject child;
			while (iter.hasNext()) {
				child = iter.next();
				if (child.getType() == FileType.File) {
					rst.add(child);
				}
			}
		}
		
		return rst;
	}

	public Icon getIcon() {
		if (type == FileType.Dir) {
			return folderIcon;
		} else {
			return fileIcon;
		}
	}
	public String getName() {
		return name;
	}

	public NetworkFileObject getParent() {
		return parent;
	}
	/**
	 * Recurses up the parent chain and adds a slash only where neither side already has one. A
	 * root named "/" with child "a" gives "/a"; a root named "home" gives "/home", and its child
	 * "x" gives "/home/x".
	 */
	public String getPath() {
		String path = "";
		if (parent != null) {
			path += parent.getPath();
		}
		
		if (!path.endsWith("/") && !name.startsWith("/")) {
			path += "/";
		}
		path += name;
		
		return path;
	}
	
	public long getSize() {
		return size;
	}
	
	/**
	 * Rounds up to whole thousands of bytes: 1500 gives "2 kb", 2000 gives "2 kb" and 0 gives "0
	 * kb". Directories give an empty string.
	 */
	public String getSizeString() {
		if (type == FileType.Dir) {
			return "";
		}
		long kbSize = size % 1000 == 0 ? 
				size/1000 : size/1000 + 1;
		return kbSize + " kb";
	}
	
	public Date getTimeStamp() {
		return timeStamp;
	}
	
	public String getTimeStampString() {
		return dateFormat.format(timeStamp);
	}
	
	public FileType getType() {
		return type;
	}
	
	/**
	 * Refuses a name that matches any existing child ignoring case, so "Doc" is refused when "doc"
	 * exists. A node with no children accepts every name.
	 */
	public boolean isChildNamePermit(String name) {
		if (subFiles == null) {
			return true;
		}
		
		ListIterator<NetworkFileObject> iter = subFiles.listIterator();
		while (iter.hasNext()) {
			NetworkFileObject child = iter.next();
			if (child.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean isDir() {
		return type == FileType.Dir;
	}
	
	public boolean isFile() {
		return type == FileType.File;
	}
	
	/**
	 * Returns null instead of throwing when the index is at or past the end.
	 */
	public NetworkFileObject removeChild(int index) {
		if (subFiles == null || index >= subFiles.size()) {
			return null;
		}
		
		return subFiles.remove(index);
	}
	
	/**
	 * Matches by equals, which here means the same object, and returns the removed child, or null
	 * if it was not present.
	 */
	public NetworkFileObject removeChild(NetworkFileObject child) {
		if (subFiles == null) {
			return null;
		}
		
		if (subFiles.remove(child)) {
			return child;
		} else {
			return null;
		}
	}
	
	/**
	 * Empties the list but keeps it allocated, so getChildren then returns an empty list rather
	 * than null.
	 */
	public void removeChildren() {
		if (subFiles != null) {
			subFiles.clear();
		}
	}
	
	public void setIsDir() {
		setType(FileType.Dir);
	}
	
	public void setIsFile() {
		setType(FileType.File);
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setParent(NetworkFileObject parent) {
		this.parent = parent;
	}
	
	public void setSize(long size) {
		this.size = size;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setType(FileType type) {
		this.type = type;
	}

	public String toString() {
		return name;
	}

	private NetworkFileObject parent;
	private String name;
	private ArrayList<NetworkFileObject> subFiles;
	private Date timeStamp;
	private long size = 0;

	/**
	 * Looked up from the Swing look and feel once, when the class loads, and shared by every node.
	 */
	public static Icon folderIcon = UIManager.getIcon( "FileView.directoryIcon" );
	public static Icon fileIcon = UIManager.getIcon("FileView.fileIcon");
	public static Icon rootFolderIcon = UIManager.getIcon( "FileChooser.homeFolderIcon" );
	/**
	 * Day/month/year with a 12-hour clock and an AM/PM marker, used by getTimeStampString for all
	 * nodes.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aaa");
}

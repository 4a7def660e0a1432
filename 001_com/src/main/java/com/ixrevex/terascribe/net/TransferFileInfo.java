/*
 * Describes a local file or folder, and a folder's contents, as a tree of entries whose total size
 * is worked out from disk each time it is asked for.
 */
package com.ixrevex.terascribe.net;

import java.io.File;
import java.util.ArrayList;

public class TransferFileInfo {
	public TransferFileInfo() {
		
	}
	
	public void addChild(TransferFileInfo child) {
		if (children == null) {
			children = new ArrayList<TransferFileInfo>();
		}
		children.add(child);
	}
	
	/**
	 * Returns a new array on each call, empty rather than null when no child was added.
	 */
	public TransferFileInfo[] getChildren() {
		if (children == null) {
			return new TransferFileInfo[0];
		} else {
			return children.toArray(new TransferFileInfo[0]);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	/**
	 * A file's size is read from disk through File.length at call time, giving 0 when the path
	 * does not exist. A folder sums its children recursively, so an empty folder reports 0.
	 */
	public long getSize() {
		if (!folder) {
			return (new File(path)).length();
		} else {
			long size = 0;
			if (children != null) {
				for (TransferFileInfo child : children) {
					size += child.getSize();
				}
			}
			return size;
		}
	}
	
	public boolean isFolder() {
		return folder;
	}
	
	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	ArrayList<TransferFileInfo> children;
	private String path;
	private String name;
	private boolean folder = false;	
}

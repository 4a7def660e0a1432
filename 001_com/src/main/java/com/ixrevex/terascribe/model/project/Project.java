/*
 * Models a project as a tree node with five fixed child roots (files, presentation pages, objects,
 * data sources, sites), and loads and saves that tree. getExistingProject picks a reader by file
 * extension. The XML format goes through readProjectFile and localUnmarshal into each root. The
 * older line-based format is parsed by readOldProjectFile and then saved straight away in the XML
 * format by writeProject. After either load, each listed file on disk is read for its
 * dependencies, which become object and data source nodes that record the referring file name.
 * filePath must be set before any read or write, since old-format paths are resolved against its
 * directory and writeProject writes to it.
 */
package com.ixrevex.terascribe.model.project;

import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.file.TeraScribeFile;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.ObjectSource;
import com.ixrevex.terascribe.util.FileUtil;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.objects.ObjectObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Stack;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Project extends ProjectTreeNode
{
	/**
	 * Asks the user for a project file, limited to the project extension filter, and hands the
	 * choice to the overload; a null choice makes that overload return null without showing any
	 * message.
	 */
	public static Project getExistingProject()
	{
		File file = Application.getInstance().getFileChooser().getFile( "Select Project File",
							new ExtensionFilter[] { ExtensionFilter.PROJECT_FILE_FILTER } , true );
		return getExistingProject(file);
	}

	/**
	 * Returns a loaded project, or null when the file is null, the user declines a conversion or
	 * overwrite, the extension is not recognised, or reading fails; every failure is reported
	 * through an error dialog rather than thrown.
	 */
	public static Project getExistingProject(final File file)
	{
		if (file != null)
		{
			try
			{
				String fileName = file.getName();
				// check the file extension
				int index = fileName.lastIndexOf('.');
				// The extension keeps its leading dot so it can be compared directly with
				// FILE_EXTENSION; for "Shop.v2.TPF" the last dot gives extension ".TPF" and
				// simpleName "Shop.v2", which matches because the comparison ignores case.
				String extension, simpleName;
				if (index != -1)
				{
					extension = fileName.substring(index);
					simpleName = fileName.substring(0, index);
				}
				else
				{
					extension = "";
					simpleName = fileName;
				}
				if (extension.equalsIgnoreCase(FILE_EXTENSION))
				{
					Project project = new Project();
					project.setFileName(simpleName);
					// The path must be set before reading, because readProjectFile's dependency
					// scan and any later writeProject rely on it.
					project.setFilePath(file.getAbsolutePath());
					project.readProjectFile(file);
					return project;
				}
				if (extension.equalsIgnoreCase(OLD_FILE_EXTENSION))
				{
					// The converted file keeps the old base name and sits in the same directory,
					// so "Shop.tep" becomes "Shop.tpf" next to it.
					String newName = simpleName + FILE_EXTENSION;
					if (Application.getInstance().showConfirmMessage(String.format(
						"The project \"%s\" must be converted to \"%s\" which is the current version project format.\n" +
						"Convert and open this project?", fileName, newName))==false)
					{
						return null;
					}
					File newFile = new File(file.getParent(), newName);

        	// An existing converted file is only replaced after a second confirmation; declining
        	// leaves both files untouched.
        	if (newFile.exists() && (Application.getInstance().showConfirmMessage(TeraScribeResourceBundle
        						.getInstance().getString("Afilecalled") + ' ' + newName +
        						' ' + TeraScribeResourceBundle.getInstance()
        								.getString("Alreadyexists") + '\n' +
        						TeraScribeResourceBundle.getInstance()
        								.getString("Wanttoreplace")) == false)) {
          	return null;
          }

					Project project = new Project();
					project.setFileName(simpleName);
					// The path is set to the new file before reading the old one, because
					// readOldProjectFile resolves each relative source path against the directory
					// of getFilePath(); both files share that directory, so the resolved paths are
					// the same either way.
					project.setFilePath(newFile.getAbsolutePath());
					project.readOldProjectFile(file);
					// Writes the converted project straight away, so the next open finds the
					// current format and skips this branch.
					project.writeProject();	// write out the new file
					return project;
				}
				// invalid file
				Application.getInstance().showErrorMessage(
								"The file you select is not a valid TeraScribe Project file");
			}
			catch (Exception e)
			{
				// Any exception from either reader or from writeProject ends up here, so the
				// caller only ever sees a null result.
				Application.getInstance().showErrorMessage(String.format(
						"Error occurred in reading project file: %s. Detail message: %s.", file, e.getMessage()));
			}
		}
		return null;
	}

	/**
	 * Builds the five empty roots at once, so a new project always has every root in place before
	 * any file is read into it.
	 */
	public Project()
	{
		super("project");
		createRootChildren();
	}

	/**
	 * Reads the file behind a project file node and records what it depends on; a path that no
	 * longer exists is skipped silently, and a read error is logged so that one bad file does not
	 * stop the whole project from loading.
	 */
	public void addDependencies(final ProjectFileTreeNode fileNode)
	{
		File file = new File(fileNode.getFilePath());
		if (file.exists()==false)
		{
			return;
		}
		TeraScribeFile theFile = TeraScribeFile.createNewFile(fileNode.getFilePath());
		try
		{
			theFile.readFile();
			addDependencies(theFile);
		}
		catch (Exception e)
		{
			logger.error("error reading dependencies file: ", e);
		}
	}

	/**
	 * Returns the existing node for this name and type, or adds a new one under the data sources
	 * root. A new node is linked to the matching entry in the application's database tree when one
	 * exists; otherwise it stays unlinked.
	 */
	public ProjectDataSourceTreeNode addNewDatasource(final String name, final String type)
	{
		ProjectDataSourceTreeNode node = getExistingDatasourceNode(name, type);
		if (node==null)
		{
			node = new ProjectDataSourceTreeNode(name, type);
			DataSourcePairLazyTreeNode dsNode = Application.getInstance().getDatabaseTree().getModel().
												getDataSourceByNameAndType(name, DataSourceType.valueOf(type));
			if (dsNode != null)	// the data source exists, link to it
				node.setDatasourceData(dsNode);
			getDatasourcesRootNode().addChild(node);
		}
		return node;
	}

	/**
	 * Works like addNewDatasource for objects: an existing name and identity pair is reused, and a
	 * new node is linked to an object already loaded in the object tree when there is one.
	 */
	public ProjectObjectTreeNode addNewObject(final String name, final String id)
	{
		ProjectObjectTreeNode node = getExistingObjectNode(name, id);
		if (node==null)
		{
			node = new ProjectObjectTreeNode(name, id);
			ObjectObject oNode = Application.getInstance().getObjectTree()
												.getLoadedObject(name, id);
			if (oNode != null)		// link the object
				node.setObjectData(oNode);
			getObjectsRootNode().addChild(node);
		}
		return node;
	}

	/**
	 * The project node reports itself as not editable.
	 */
	public boolean canEditing()
	{
		return false;
	}

	/**
	 * Sorts the data source root's children by name in place and then copies them, so the array
	 * comes out in name order and the tree is left reordered as well. Every child is cast to
	 * ProjectDataSourceTreeNode.
	 */
	public ProjectDataSourceTreeNode[] getAllDatasources()
	{
		if (datasourcesRoot==null)
		{
			return new ProjectDataSourceTreeNode[ 0 ];
		}
		datasourcesRoot.sortChildren( new ProjectSortByNameComparator() );
		ImmutableList<? extends ProjectTreeNode> children = datasourcesRoot.getChildren();
		final ProjectDataSourceTreeNode[] nodes = new ProjectDataSourceTreeNode[children.size()];
		for (int i=0; i<children.size(); i++)
		{
			nodes[i] = (ProjectDataSourceTreeNode)children.get(i);
		}
		return nodes;
	}

	/**
	 * Collects the file nodes under the files root only, so presentation pages are not included.
	 * The sort runs after the list is filled, so it reorders the tree but not the array already
	 * built.
	 */
	public ProjectFileTreeNode[] getAllExistingFiles()
	{
		final ArrayList<ProjectFileTreeNode> result = new ArrayList<ProjectFileTreeNode>();
		filesRoot.getExistingFileNodes(result, true);
		filesRoot.sortChildren( new ProjectSortByNameComparator() );
		return result.toArray( new ProjectFileTreeNode[0] );
	}

	/**
	 * Same sorted copy as getAllDatasources, done for the objects root.
	 */
	public ProjectObjectTreeNode[] getAllObjects()
	{
		if (objectsRoot==null)
		{
			return new ProjectObjectTreeNode[ 0 ];
		}
		objectsRoot.sortChildren( new ProjectSortByNameComparator() );
		ImmutableList<? extends ProjectTreeNode> children = objectsRoot.getChildren();
		final ProjectObjectTreeNode[] nodes = new ProjectObjectTreeNode[children.size()];
		for (int i=0; i<children.size(); i++)
		{
			nodes[i] = (ProjectObjectTreeNode)children.get(i);
		}
		return nodes;
	}

	/**
	 * Same sorted copy for sites, with no null check on sitesRoot.
	 */
	public ProjectSiteTreeNode[] getAllSites()
	{
		sitesRoot.sortChildren( new ProjectSortByNameComparator() );
		ImmutableList<? extends ProjectTreeNode> children = sitesRoot.getChildren();
		final ProjectSiteTreeNode[] nodes = new ProjectSiteTreeNode[children.size()];
		for (int i=0; i<children.size(); i++)
		{
			nodes[i] = (ProjectSiteTreeNode)children.get(i);
		}
		return nodes;
	}

	public ProjectDataSourcesRootTreeNode getDatasourcesRootNode()
	{
		return datasourcesRoot;
	}

	/**
	 * Sorts the sites first, so when more than one site is flagged as default, the first one in
	 * name order is returned; null means no site is flagged.
	 */
	public ProjectSiteTreeNode getDefaultSiteNode()
	{
		sitesRoot.sortChildren( new ProjectSortByNameComparator() );
		for (ProjectTreeNode node : sitesRoot.getChildren() )
		{
			if (((ProjectSiteTreeNode)node).isDefaultSite())
			{
				return (ProjectSiteTreeNode)node;
			}
		}
		return null;
	}

	/**
	 * Sends the lookup to whichever top root the parent folder belongs to. The presentation root
	 * is sorted before it is searched; a parent under any other root gives null.
	 */
	public ProjectFileTreeNode getExistingFileNode(
					final ProjectFilesFolderTreeNode parent, final String filePath)
	{
		// look up the file under the root the parent folder belongs to
		ProjectTreeNode topFolder = parent.getSubtreeRoot();
		if (topFolder == filesRoot)
		{
			return filesRoot.getExistingFileNode(filePath, true);
		}
		if (topFolder == presentationRoot)
		{
			presentationRoot.sortChildren( new ProjectSortByNameComparator() );
			return presentationRoot.getExistingFileNode(filePath, true);
		}
		return null;
	}

	public ProjectObjectTreeNode getExistingObjectNode(final String objectName, final String objectIdentity)
	{
		if (objectsRoot==null)
		{
			return null;
		}
		return objectsRoot.getExistingObjectNode(objectName, objectIdentity);
	}

	/**
	 * Finds a site by exact, case-sensitive name in the current child order, with no sorting;
	 * returns null when no site matches.
	 */
	public ProjectSiteTreeNode getExistingSiteNode(final String name)
	{
		ImmutableList<? extends ProjectTreeNode> children = sitesRoot.getChildren();
		for (ProjectTreeNode node : children )
		{
			if (((ProjectSiteTreeNode)node).getSiteName().equals(name))
			{
				return (ProjectSiteTreeNode)node;
			}
		}
		return null;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public ProjectFilesRootTreeNode getFilesRootNode()
	{
		return filesRoot;
	}

	@Override
	public ImageIcon getNodeIcon()
	{
		return FILE_ICON;
	}

	public ProjectObjectsRootTreeNode getObjectsRootNode()
	{
		return objectsRoot;
	}

	public ProjectFilesRootTreeNode getPresentationRootNode()
	{
		return presentationRoot;
	}

	public String getProjectAuthor()
	{
		return author;
	}

	public String getProjectCompany()
	{
		return company;
	}

	public String getProjectDescription()
	{
		return description;
	}

	public String getProjectTitle()
	{
		return title;
	}

	public String getProjectVersion()
	{
		return version;
	}

	public ProjectSitesRootTreeNode getSitesRootNode()
	{
		return sitesRoot;
	}

	/**
	 * Only folders whose subtree root is the files root are checked; for any other root, including
	 * presentation, this reports false, so any name counts as free there.
	 */
	public boolean isFolderNameExisted(
					final ProjectFilesFolderTreeNode parent, final String folderName)
	{
		ProjectTreeNode topFolder = parent.getSubtreeRoot();
		if (topFolder == filesRoot)
		{
			return filesRoot.isNameExisted(folderName);
		}
		return false;
	}

	/**
	 * Parses the line-based format, which must start with the header "#TeraScribe Project File"
	 * (case ignored). Folder markers open and close a stack of folders, and source and site blocks
	 * are read by inner loops until their end markers. Lines that match no marker are ignored.
	 * Dependencies are added only after the whole file has been read.
	 */
	public boolean readOldProjectFile(final File file) throws Exception
	{
		if (file.exists()==false)
		{
			throw new IOException("File doesn't exist");
		}

		try ( BufferedReader in = new BufferedReader( new FileReader(file) ) )
		{
			String line = in.readLine();
			if ((line != null) && line.equalsIgnoreCase("#TeraScribe Project File"))
			{
				ProjectFilesFolderTreeNode node, parent;
				// The top of the stack is the folder currently open; new folders, sources and
				// EXPANDED flags all attach to it.
				Stack<ProjectFilesFolderTreeNode> stack = new Stack<ProjectFilesFolderTreeNode>();
				ArrayList<ProjectFileTreeNode> allFiles = new ArrayList<ProjectFileTreeNode>();
				node = null;
				while ((line = in.readLine()) != null)
				{
					if (line.startsWith(FOLDER_START))
					{
						int start, end;
						// The folder name is the text between the first quote after the marker and
						// the last quote on the line; a line with only one quote is skipped.
						start = line.indexOf('\"', FOLDER_START.length());
						if (start != -1)
						{
							end = line.lastIndexOf('\"');
							if ((end != -1) && (end != start))
							{
								String temp = line.substring(start +1, end);
								temp.trim();
								// check if is files root or presentation root
								if (temp.equalsIgnoreCase(ProjectFilesRootTreeNode.TAG_NAME))
								{
									// A folder named like a root reuses that existing root instead
									// of creating a folder, so the root's later contents fill the
									// project's own root.
									node = filesRoot;
								}
								else if (temp.equalsIgnoreCase(ProjectPresentationRootTreeNode.DISPLAY_NAME))
								{
									node = presentationRoot;
								}
								else	// create new node
								{
									node = new ProjectFilesFolderTreeNode(temp);
								}
								if (node != null)
								{
									// attach to the enclosing folder, if any
									if (stack.empty()==false)
									{
										parent = stack.peek();
										if (parent != null)
										{
											parent.addChild(node);
										}
									}
									stack.push(node);
								}
							}
						}
					}
					else if (line.startsWith(FOLDER_END))
					{
						if (stack.empty()==false)
						{
							// An end marker with no open folder is ignored, so extra end markers
							// do no harm.
							stack.pop();
						}
					}
					else if (line.startsWith(EXPANDED_FLAG))
					{
						int start;
						start = line.indexOf(FLAG_DELIM);
						if (start != -1)
						{
							boolean expanded = Boolean.parseBoolean(line.substring(start +1).trim());
							if (stack.empty()==false)
							{
								// attach to top node
								node = stack.peek();
								// The flag applies to whichever folder is open at this point.
								node.setExpanded(expanded);
							}
						}

					}
					else if (line.startsWith(SOURCE_START))
					{
						// The name and path are filled in later from the SOURCE line; a source
						// read while no folder is open is still collected for dependencies but is
						// attached to no folder.
						ProjectFileTreeNode n = new ProjectFileTreeNode("");
						if (stack.empty()==false)
						{
							parent = stack.peek();
							parent.addChild(n);
						}
						while ((line = in.readLine()) != null)
						{
							if (line.startsWith(SOURCE_END))
							{
								// add in temp array list and add dependencies
								allFiles.add(n);
								break;
							}
							else if (line.startsWith(SOURCE_FLAG))
							{
								StringBuilder str = new StringBuilder();
								int dirCount = 0;
								int start = line.indexOf(FLAG_DELIM);
								if (start != -1)
								{
									// Leading colons each count as one directory level, and spaces
									// between them are skipped. The loop stops at the first other
									// character, leaving start on the first character of the path.
									while ((++start) < line.length() )
									{
										char c = line.charAt(start);
										if (c == ' ')
											continue;
										if (c == ':')
										{
											dirCount++;
										}
										else
										{
											break;
										}
									}
									// convert to be relative with ..
									if (dirCount == 1)
									{
										str.append('.');
									}
									for (int i=1; i<dirCount; i++)
									{
										if (i > 1)
											str.append(File.separatorChar);
										str.append("..");
									}
									if (dirCount > 0)
									{
										str.append(File.separatorChar);
									}
									str.append(line.toCharArray(), start, line.length() - start);
									String path = new String(str);
									n.setNodeName(new File(path).getName());
									// convert to be full path
									n.setFilePath(FileUtil.getFullPathFromRelativeToDir(path, new File(getFilePath()).getParent()));
								}
							}
							else if (line.startsWith(PRESENTATIONPAGE_FLAG))
							{
								n.setPresentationPage(true);
							}
						}
					}
					else if (line.startsWith(SITE_START))
					{
						// A site is added to the sites root only when its end marker is read, so a
						// block with no end marker is dropped.
						ProjectSiteTreeNode n = new ProjectSiteTreeNode();
						while ((line = in.readLine()) != null)
						{
							if (line.startsWith(SITE_END))
							{
								getSitesRootNode().addChild(n);
								break;
							}
							else if (line.startsWith(SITE_NAME))
							{
								int start = line.indexOf(FLAG_DELIM);
								if (start != -1)
								{
									n.setSiteName( line.substring(start +1).trim() );
								}
							}
							else if (line.startsWith(SITE_ADDRESS))
							{
								int start = line.indexOf(FLAG_DELIM);
								if (start != -1)
								{
									n.setAddress( line.substring(start +1).trim() );
								}
							}
							else if (line.startsWith(SITE_USERNAME))
							{ // not used
							}
							else if (line.startsWith(SITE_DIRECTORY))
							{
								int start = line.indexOf(FLAG_DELIM);
								if (start != -1)
								{
									n.setDirPath( line.substring(start +1).trim() );
								}
							}
							else if (line.startsWith(SITE_DEFAULT))
							{
								// A SITEDEFAULT line without "=" leaves the site's default flag
								// untouched. With "=", Boolean.parseBoolean makes anything other
								// than "true" (case ignored) false.
								boolean isDefault = true;	// defaults to true
								int start = line.indexOf(FLAG_DELIM);
								if (start != -1)
								{
									try
									{ // may be error
										isDefault = Boolean.parseBoolean( line.substring(start +1).trim() );
									}
									catch (Exception e) {}
									n.setDefaultSite(isDefault);
								}
							}
						}
					}
				}
				// done all, now add dependencies
				for (ProjectFileTreeNode fileNode : allFiles)
				{
					addDependencies(fileNode);
				}
			}
			else
			{
				throw new IOException("File has incorrect structure");
			}
		}
		return true;
	}

	/**
	 * Reads the XML format and requires the root element to be named exactly TAGNAME
	 * (case-sensitive). On success, the dependencies of every existing file under the files root
	 * are added; a null document or a wrong root name raises an IOException.
	 */
	public boolean readProjectFile(final File file) throws Exception
	{
		if (file.exists()==false)
		{
			throw new IOException("File doesn't exist");
		}

		final Document iniDom = XmlUtil.readDocument(file);
		// The root element name is compared by value with TAGNAME.
		if ((iniDom != null) && TAGNAME.equals(iniDom.getDocumentElement().getNodeName()))
		{
			localUnmarshal(iniDom.getDocumentElement());
			// now add dependencies for all files in project
			ProjectFileTreeNode[] files = getAllExistingFiles();
			for ( ProjectFileTreeNode fileNode : files )
			{
				addDependencies(fileNode);
			}
			return true;
		}
		// invalid file
		throw new IOException("File has incorrect structure");
	}

	public void setFileName(final String name)
	{
		fileName = name;
	}

	public void setFilePath(final String path)
	{
		filePath = path;
	}

	public void setProjectAuthor(final String value)
	{
		author = value;
	}

	public void setProjectCompany(final String value)
	{
		company = value;
	}

	public void setProjectDescription(final String value)
	{
		description = value;
	}

	public void setProjectTitle(final String value)
	{
		title = value;
	}

	public void setProjectVersion(final String value)
	{
		version = value;
	}

	@Override
	public String toString()
	{
		return fileName + " Project";
	}

	/**
	 * Builds the whole DOM before touching the disk, then creates any missing parent directories
	 * and an empty file before writing to the path. Failing to create either raises an exception
	 * that names the canonical path.
	 */
	public void writeProject() throws Exception
	{
		final File cacheFile = new File(getFilePath());
		final Document dom = XmlUtil.newDocument();
		final Element elm = dom.createElement(TAGNAME);
		dom.appendChild(elm);
		localMarshal(elm);
		// create new file when it doesn't exist
		if (cacheFile.exists()==false)
		{
			boolean canCreate = true;
			File parentDir = cacheFile.getParentFile();
			// mkdirs creates every missing ancestor at once, so after one successful call the loop
			// stops; if it returns false, canCreate blocks creating the file.
			while ((parentDir.exists()==false) && canCreate)
			{
				canCreate = parentDir.mkdirs();
				parentDir = parentDir.getParentFile();
			}
			if (canCreate)		// create or not create the file
			{
				canCreate = cacheFile.createNewFile();
			}
			if (canCreate==false)
			{
				throw new Exception("Can't create cache file: "+ cacheFile.getCanonicalPath());
			}
		}
		XmlUtil.writeDocument(dom, null, null, getFilePath());
	}

	/**
	 * Marks the project node as the top of its own subtree.
	 */
	@Override
	protected boolean _isSubtreeRoot()
	{
		return true;
	}

	/**
	 * Writes a Properties element holding the five text fields, then lets each root append its own
	 * element. The order here sets the order of elements in the saved file.
	 */
	@Override
	protected void localMarshal( final Element parent )
	{
		final Document doc = parent.getOwnerDocument();

		Element pe = doc.createElement("Properties");
		parent.appendChild(pe);
		pe.appendChild( XmlUtil.createTextElement( doc, "Title", getProjectTitle() ) );
		pe.appendChild( XmlUtil.createTextElement( doc, "Version", getProjectVersion() ) );
		pe.appendChild( XmlUtil.createTextElement( doc, "Author", getProjectAuthor() ) );
		pe.appendChild( XmlUtil.createTextElement( doc, "Company", getProjectCompany() ) );
		pe.appendChild( XmlUtil.createTextElement( doc, "Description", getProjectDescription() ) );

		filesRoot.localMarshal(parent);
		presentationRoot.localMarshal(parent);
		objectsRoot.localMarshal(parent);
		datasourcesRoot.localMarshal(parent);
		sitesRoot.localMarshal(parent);
	}

	/**
	 * Reads direct child elements only, matching names without regard to case. Unknown elements
	 * are skipped, and any root whose element is missing stays as the constructor left it. The
	 * data sources root is matched against the literal "Datasources" rather than a constant.
	 */
	@Override
	protected void localUnmarshal( final Element element )
	{
		Node n, nn;
		String name, nName;

		for (int i=0; i<element.getChildNodes().getLength(); i++)
		{
			nn = element.getChildNodes().item(i);
			if (nn.getNodeType() == Node.ELEMENT_NODE)
			{
				nName = nn.getNodeName();
				// Property elements set only the fields they carry; a property that is absent
				// keeps its earlier value.
				if (nName.equalsIgnoreCase("Properties"))
				{
					for (int j=0; j<nn.getChildNodes().getLength(); j++)
					{
						n = nn.getChildNodes().item(j);
						if (n.getNodeType() == Node.ELEMENT_NODE)
						{
							name = n.getNodeName();
							if (name.equalsIgnoreCase("Title"))
							{
								 setProjectTitle(XmlUtil.getText(n));
							}
							else if (name.equalsIgnoreCase("Version"))
							{
								setProjectVersion(XmlUtil.getText(n));
							}
							else if (name.equalsIgnoreCase("Author"))
							{
								setProjectAuthor(XmlUtil.getText(n));
							}
							else if (name.equalsIgnoreCase("Company"))
							{
								setProjectCompany(XmlUtil.getText(n));
							}
							else if (name.equalsIgnoreCase("Description"))
							{
								setProjectDescription(XmlUtil.getText(n));
							}
						}
					}
				}
				else if (nName.equalsIgnoreCase(ProjectFilesRootTreeNode.TAG_NAME))
				{
					filesRoot.localUnmarshal((Element)nn);
				}
				else if (nName.equalsIgnoreCase(ProjectPresentationRootTreeNode.TAG_NAME))
				{
					presentationRoot.localUnmarshal((Element)nn);
				}
				else if (nName.equalsIgnoreCase(ProjectObjectsRootTreeNode.TAG_NAME))
				{
					objectsRoot.localUnmarshal((Element)nn);
				}
				else if (nName.equalsIgnoreCase("Datasources"))
				{
					datasourcesRoot.localUnmarshal((Element)nn);
				}
				else if (nName.equalsIgnoreCase(ProjectSitesRootTreeNode.TAG_NAME))
				{
					sitesRoot.localUnmarshal((Element)nn);
				}
			}
		}
	}

	/**
	 * Package-level lookup used by addNewDatasource to avoid duplicate data source nodes.
	 */
	ProjectDataSourceTreeNode getExistingDatasourceNode(final String name, final String type)
	{
		if (datasourcesRoot==null)
		{
			return null;
		}
		return datasourcesRoot.getExistingDatasourceNode(name, type);
	}

	/**
	 * Each ObjectSource or DataSource dependency is attached to an existing or newly added node,
	 * which then records this file's name as a reference; any other kind of dependency is ignored.
	 */
	private void addDependencies(final TeraScribeFile file)
	{
		ArrayList<DependentSource> dependencies = file.getDependencies();
		if (dependencies != null)
		{
			ListIterator<DependentSource> iter = dependencies.listIterator();
			while (iter.hasNext())
			{
				DependentSource src = iter.next();
				if (src instanceof ObjectSource)
				{
					ObjectSource obj = (ObjectSource)src;
					ProjectObjectTreeNode node = addNewObject(obj.getObjectName(), obj.getObjectIdentity());
					node.addFileRef(file.getFileName());
				}
				else if (src instanceof DataSource)
				{
					DataSource ds = (DataSource)src;
					ProjectDataSourceTreeNode node = addNewDatasource(ds.getDSName(), ds.getDSType());
					node.addFileRef(file.getFileName());
				}
			}
		}
	}

	/**
	 * The order of addChild here fixes the order of the five roots under the project node.
	 */
	private void createRootChildren()
	{
		filesRoot = new ProjectFilesRootTreeNode();
		addChild( filesRoot );
		presentationRoot = new ProjectPresentationRootTreeNode();
		addChild( presentationRoot );
		objectsRoot = new ProjectObjectsRootTreeNode();
		addChild( objectsRoot );
		datasourcesRoot = new ProjectDataSourcesRootTreeNode();
		addChild( datasourcesRoot );
		sitesRoot = new ProjectSitesRootTreeNode();
		addChild( sitesRoot );
	}

	private static final Logger logger = LoggerFactory.getLogger( Project.class );

	/**
	 * Name of the XML root element, written by writeProject and required by readProjectFile.
	 */
	private static final String TAGNAME = "WitangoProject";

	/**
	 * Both extensions include the dot, because getExistingProject compares them against a
	 * substring that starts at the last dot.
	 */
	public static final String FILE_EXTENSION = ".tpf";
	public static final String OLD_FILE_EXTENSION = ".tep";

	public static final ImageIcon FILE_ICON = Icons.getApplicationImageIcon( "Project.png" );

	/**
	 * Markers of the old line-based format; each one is matched with startsWith at the start of a
	 * line.
	 */
	private static final String FOLDER_START = "#Begin Folder";
	private static final String FOLDER_END = "#End Folder";
	private static final String SOURCE_START = "#Begin Source";
	private static final String SOURCE_END = "#End Source";
	private static final String EXPANDED_FLAG = "EXPANDED";
	private static final String SOURCE_FLAG = "SOURCE";
	private static final String PRESENTATIONPAGE_FLAG = "PRESENTATIONPAGE";
	/**
	 * Separates a flag name from its value on old-format lines; the value is the trimmed text
	 * after the first '='.
	 */
	private static final char FLAG_DELIM = '=';
	private static final String SITE_START = "#Begin Site Definition";
	private static final String SITE_END = "#End Site Definition";
	private static final String SITE_NAME = "SITENAME";
	private static final String SITE_ADDRESS = "SITEADDRESS";
	private static final String SITE_USERNAME = "SITEUSERNAME";
	private static final String SITE_DIRECTORY = "SITEDIRECTORY";
	private static final String SITE_DEFAULT = "SITEDEFAULT";

	/**
	 * Base name without extension, used by toString.
	 */
	private String fileName;
	/**
	 * Absolute path that writeProject writes to and that old-format source paths are resolved
	 * against.
	 */
	private String filePath;

	private String title;
	private String author;
	private String version;
	private String company;
	private String description;

	/**
	 * The five roots, created once by createRootChildren and filled in place when a project file
	 * is read.
	 */
	private ProjectFilesRootTreeNode filesRoot;
	private ProjectPresentationRootTreeNode presentationRoot;
	private ProjectObjectsRootTreeNode objectsRoot;
	private ProjectDataSourcesRootTreeNode datasourcesRoot;
	private ProjectSitesRootTreeNode sitesRoot;

}

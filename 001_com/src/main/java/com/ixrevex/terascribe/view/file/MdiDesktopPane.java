package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.file.TeraScribeFile;
import com.ixrevex.terascribe.model.file.TmlFile;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.model.query_specification.DependentSource;
import com.ixrevex.terascribe.model.query_specification.ObjectSource;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.util.Searchable;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.action.component.SeparateEditWindow;
import com.ixrevex.terascribe.view.component.DependencyDialog;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.component.menu.TeraScribeMenu;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.workspace.WorkspaceTabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;

/**
 * A DesktopPane which supports drag-drop and opening and closing files.
 */
public class MdiDesktopPane
                           extends JDesktopPane
                           implements MouseListener,
                                      DropTargetListener,
                                      InternalFrameListener
{
    private final MDIDesktopManager manager = new MDIDesktopManager( this );

    public JComponent focusOwner;

    private final WorkspaceTabbedPane workspace;



    public MdiDesktopPane( final WorkspaceTabbedPane workspaceTabbedPane )
    {
        super();
        workspace = workspaceTabbedPane;
        registerActions();
        addMouseListener( this );
        new DropTarget( this, this );
        setDesktopManager( manager );
        setDragMode( JDesktopPane.OUTLINE_DRAG_MODE );
        setFocusMananger();
    }



    /**
     * @see JDesktopPane#add(Component)
     */
    @Override
	public Component add( final Component comp )
    {
        super.add( comp );
        checkDesktopSize();

        return comp;
    }



    public void addInternalFrame( final JInternalFrame frame, final boolean setSize )
    {
        setChildLocation( frame );
        
        if ( setSize )
        {
            setChildSize( frame );
        }

        if ( frame instanceof FileFrame )
        {
            // Removing first keeps the pane registered only once when the same frame is added
            // again.
            frame.removeInternalFrameListener( this );
            frame.addInternalFrameListener( this );
        }
        if ( frame instanceof Searchable)
        {
			// The find window is optional; when present it follows searchable frames' activation.
			if (Application.getInstance().getFindWindow() != null)
				frame.addInternalFrameListener(Application.getInstance().getFindWindow());
		}

        add( frame );
    }



    /**
     * Checks to see if there is a file current selected thus allowing
     * the user to close the file.
     *
     * @return boolean Is there a file selected in the desktop.
     */
    public boolean canCloseFile()
    {
        return haseFileSelected();
    }



    /**
     * Checks to see if the currently selected file can be debugged.
     *
     * @return boolean Is a TAF or TCF file selected in the desktop.
     */
    public boolean canDebugFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        return ( null != fileFrame ) && ( fileFrame instanceof TafOrTcfFileFrame );
    }



    /**
     * Checks to see if the actions of the currently selected file can be printed.
     *
     * @return boolean Is a Witango file selected in the desktop.
     */
    public boolean canPrintActions()
    {
        return hasWitangoFileSelected();
    }



    /**
     * Check to see if any of the files have been modified since they
     * were last saved.
     *
     * @return boolean True if file editor contents is different from file.
     */
    public boolean canSaveAllFiles()
    {
        final ArrayList<FileFrame> frames = getAllFileFrames();
        for( final FileFrame fileFrame : frames )
        {
            // New files count as unsaved even when unmodified, so Save All stays available for
            // them.
            if( fileFrame.isModified() || fileFrame.isNewFile() )
            {
                return true;
            }
        }

        return false;
    }



    /**
     * Check to see if the current file can be saved under a new name.
     *
     * @return boolean True if a file is selected
     */
    public boolean canSaveAsFile()
    {
    	return haseFileSelected();
    }
    
    /**
     * Check to see if the current file can be saved as Run-only file.
     *
     * @return boolean True if file can be saved as Run-only file.
     */
    public boolean canSaveAsRunOnlyFile()
    {
    	return hasWitangoFileSelected();
    }
    
    /**
     * Check to see if the current file can be saved by checking
     *  to see if it is new or has been modified.
     *
     * @return boolean True if file can be saved
     */
    public boolean canSaveFile()
    {
        final FileFrame abstractFileFrame = getSelectedAbstractFrame();
        return ( null != abstractFileFrame ) && ( abstractFileFrame.isNewFile() || abstractFileFrame.isModified() );
    }



    /**
     * Arrange the internal frames in a cascade pattern.
     */
    public void cascadeFrames()
    {
        int x = 0;
        int y = 0;

        final JInternalFrame[] allFrames = getAllFrames();

        manager.setNormalSize();

        // Each frame is shrunk by one offset per frame so the last cascaded frame still fits: with
        // 3 frames in a 605 by 405 pane, each frame is 540 by 340.
        int frameHeight = ( getBounds().height - 5 ) - ( allFrames.length * FRAME_OFFSET );
        int frameWidth = ( getBounds().width - 5 ) - ( allFrames.length * FRAME_OFFSET );

        // Frames are laid out from the end of the array backwards so the first frame in the
        // returned order ends up at the largest offset.
        for( int i = allFrames.length - 1; i >= 0; i-- )
        {
            allFrames[i].setSize( frameWidth, frameHeight );
            allFrames[i].setLocation( x, y );
            x = x + FRAME_OFFSET;
            y = y + FRAME_OFFSET;
        }
    }



    /**
     * Alert the user to any files that are required to load.
     * @param file a teraScribe file
     */
    public void checkDependency( final TeraScribeFile file )
    {
    	// A null dependency list means there is nothing to check; sources already flagged loaded
    	// are skipped, and ones that resolve now are flagged so later checks skip them.
    	ArrayList<DependentSource> deps = file.getDependencies();
        if (deps == null) 
        	return;
        
        ArrayList<DependentSource> unresolvedDependencies = new ArrayList<DependentSource>();
        for (ListIterator<DependentSource> iter = deps.listIterator(); iter.hasNext();) 
        {
        	DependentSource src = iter.next();
        	if (! src.isLoaded())
        	{
	        	 boolean loaded = false;
		         if( src instanceof ObjectSource )
		         {
		             final ObjectSource obj = (ObjectSource)src;
		             if( file instanceof TcfFile )
		             {
		                 loaded = loadObject( obj.getObjectName(), 
		                		              obj.getObjectIdentity(), 
		                                      (TcfFile)file);
		             }
		             else
		             {
		                 loaded = loadObject( obj.getObjectName(), obj.getObjectIdentity() );
		             }
		         }
		         else if( src instanceof DataSource )
		         {
		             final DataSource ds = (DataSource)src;
		             loaded = loadDatasource( ds.getDSName(), ds.getDSType());
		         }
	             if (loaded) 
	            	 src.setLoaded(true);
	             else 
	            	 if (! unresolvedDependencies.contains(src))
	            		 unresolvedDependencies.add(src);
	         }
        }
        
		// The dialog is only shown when at least one dependency stayed unresolved.
		if (unresolvedDependencies != null && unresolvedDependencies.size() > 0)
		{
		    new DependencyDialog(unresolvedDependencies);
		}
    }


    public boolean closeAllFiles()
    {
    	final ArrayList<FileFrame> fileFrames = getAllFileFrames();
        boolean canCloseAll = true;
        
        for (ListIterator<FileFrame> iter = fileFrames.listIterator(); iter.hasNext();)
        {
        	final FileFrame fileFrame = iter.next();
            // Every frame is asked to close even after one refuses, so all that can close do; the
            // result is false if any refused.
            if (! fileFrame.fileFrameClosing())
            	canCloseAll = false;
        }
        updateActionsStatus();
        
        return canCloseAll;
    }



    /**
     * Close the currently selected file frame. If an internal window is
     * selected, its parent file frame is closed.
     */
    public void closeFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        if( null != fileFrame )
        {
            fileFrame.fileFrameClosing();
            updateActionsStatus();
        }
    }



    /**
     * Close an already open file in the desktop pane
     *
     * @param fileName String path of file to close
     */
    public void closeFile( final String fileName )
    {
        FileFrame fileFrame = findFileOpened( fileName );
        if( null != fileFrame )
        {
            fileFrame.fileFrameClosing();
            updateActionsStatus();
        }
    }



    /**
     * Is the drag over the pane acceptable.
     *
     * @param e DropTargetDragEvent
     */
    public void dragEnter( final DropTargetDragEvent e )
    {
        if( !isDragAcceptable( e ) )
        {
            e.rejectDrag();
        }
        else
        {
            e.acceptDrag( e.getDropAction() );
        }
    }



    /**
     * Drag has exited the pane.
     *
     * @param dte DropTargetEvent
     */
    public void dragExit( final DropTargetEvent dte )
    {
    }



    /**
     * Notify of a drag over the pane.
     *
     * @param e DropTargetDragEvent
     */
    public void dragOver( final DropTargetDragEvent e )
    {
    }



    /**
     * Open the file from a drop event
     *
     * @param e DropTargetDropEvent
     */
    public void drop( final DropTargetDropEvent e )
    {
        try
        {
            final Transferable tr = e.getTransferable();

            if( tr.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
            {
                // The drop is accepted before the data is read, and each file goes through
                // loadFile so projects, already open files and missing files are handled the same
                // as opening by menu.
                e.acceptDrop( DnDConstants.ACTION_COPY_OR_MOVE );
                final List<File> fileList = (List<File>)tr.getTransferData( DataFlavor.javaFileListFlavor );
                final Iterator<File> iterator = fileList.iterator();
                while( iterator.hasNext() )
                {
                    final File file = iterator.next();
                    loadFile( file.getPath() );
                }
                e.getDropTargetContext().dropComplete( true );
            }
            else
            {
                System.err.println( "Rejected" );
                e.rejectDrop();
            }
        }
        catch( final IOException io )
        {
            io.printStackTrace();
            e.rejectDrop();
        }
        catch( final UnsupportedFlavorException ufe )
        {
            ufe.printStackTrace();
            e.rejectDrop();
        }
    }



    /**
     * Drop action has changed.
     *
     * @param e DropTargetDragEvent
     */
    public void dropActionChanged( final DropTargetDragEvent e )
    {
    }



    /**
     * Loop through all open file to see if there is one with the give name.
     * @param fileName String absolute path of file
     * @return FileFrame that contain file or null
     */
    public FileFrame findFileOpened( final String fileName )
    {
        JInternalFrame[] arrayFrame = getAllFrames();
        FileFrame fileFrame;

        for( final JInternalFrame element : arrayFrame )
        {
            if( element instanceof FileFrame )
            {
                fileFrame = (FileFrame)element;
                if( fileFrame.getFileName().equalsIgnoreCase( fileName ) )
                {
                    return fileFrame;
                }
            }
        }
        return null;
    }



    /**
     * Get the top most selected Abstract Frame currently selected.
     *
     * @return FileFrame The selected FileFrame, or the parent frame of a selected internal window.
     */
    public FileFrame getSelectedAbstractFrame()
    {
        final JInternalFrame fileFrame = getSelectedFrame();

        if( null == fileFrame )
        {
            return null;

        }
        else if( fileFrame instanceof FileFrame )
        {
            return (FileFrame)fileFrame;
        }
        else if (fileFrame instanceof TeraScribeInternalWindow )
        {
        	return ((TeraScribeInternalWindow)fileFrame).getParentFrame();
        }
        else
        {
            return null;
        }
    }



    /**
     * Get the top most FileFrame in the selected stack.
     *
     *@return FileFrame
     */
    public FileFrame getSelectedFileFrame()
    {
        final JInternalFrame frame = getSelectedFrame();
        return getFileFrame( frame );
    }



    /**
     * The cast throws ClassCastException when the selected frame is a file frame or any other
     * non-TeraScribeInternalWindow; a null selection returns null.
     */
    public TeraScribeInternalWindow getSelectedInternalWindowFrame()
    {
        final JInternalFrame frame = getSelectedFrame();
        return (TeraScribeInternalWindow)frame;
    }



    /**
     * Check to see if there is a file currently selected in the
     * desktop pane or the project view.
     *
     * @return boolean Is there a file selected.
     */
    public boolean haseFileSelected()
    {
        // Also true when a project view exists with no frame selected, so Close and Save As checks
        // can pass with no file frame selected.
        return ( null != getSelectedFrame() ) || ( null != workspace.getProjectView() );

    }



    /**
     * Has a Witango file been selected in the desktop pane?
     *
     * @return boolean Has a Witango file been selected.
     */
    public boolean hasWitangoFileSelected()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        return ( null != fileFrame )
               && ( ( fileFrame instanceof TafFileFrame ) || ( fileFrame instanceof TcfFileFrame ) || (fileFrame instanceof TmlFileFrame) );
    }



    /**
     * Notification that the frame was activated.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameActivated( final InternalFrameEvent e )
    {
        updateActionsStatus();

    }



    /**
     * Notification that the frame was closed.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameClosed( final InternalFrameEvent e )
    {
        updateActionsStatus();

    }



    /**
     * Notification that the frame is closing.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameClosing( final InternalFrameEvent e )
    {
    }



    /**
     * Notification that the frame was deactivated.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameDeactivated( final InternalFrameEvent e )
    {
    }



    /**
     * Notification that the frame was deiconified.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameDeiconified( final InternalFrameEvent e )
    {
    }



    /**
     * Notification that the frame was iconified.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameIconified( final InternalFrameEvent e )
    {
    }



    /**
     * Notification that the frame was opened.
     *
     * @param e InternalFrame event.
     */
    public void internalFrameOpened( final InternalFrameEvent e )
    {
        updateActionsStatus();
    }



    /**
     * Check if the currently selected file is to be debugged.
     *
     * @return boolean Is the file to be debugged.
     */
    public boolean isDebugSelectedFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        if( ( null != fileFrame ) && ( fileFrame instanceof TafOrTcfFileFrame ) )
        {
            return ( (TafOrTcfFileFrame)fileFrame ).isDebugFile();
        }
        return false;
    }

  
    /**
     * Check to see if the file is already open.
     * @param fileName String name of file to check for.
     * @return true is the file is already opened.
     */
    public boolean isFileOpened( final String fileName )
    {
        if( null != findFileOpened( fileName ) )
        {
            return true;
        }
        return false;
    }



    /**
     * Read in a file from disk and create an editor window for it.
     * @param fileName String path to file
     */
    public void loadFile( final String fileName )
    {
        // Any path containing ".tpf" anywhere, not just as the extension, is opened as a project
        // instead of a file frame.
        if( fileName.indexOf( ".tpf" ) > -1 )
        {
            final Project project = Project.getExistingProject( new File( fileName ) );
            if( null != project )
            {
                UserPreference.getInstance().addToRecentProjects( project.getFilePath() );
                workspace.getOrCreateProjectView().setProject( project );
            }
        }
        else
        {
            // A file already open is brought to the front rather than loaded twice; the match is
            // case-insensitive on the full path.
            final FileFrame fileFrame = findFileOpened( fileName );
            if( fileFrame != null )
            {
            	if( ! fileFrame.isVisible() )
            		fileFrame.setVisible(true);
                fileFrame.moveToFront();
                
            	// Selection can be vetoed; a veto is ignored and the frame simply stays
            	// unselected.
            	try
                {
                    fileFrame.setSelected( true );
                }
                catch( final Exception e )
                {
                }
                UserPreference.getInstance().addToRecentFiles( fileName );
            }
            else if( loadDiskFile( fileName ) )
            {
                UserPreference.getInstance().addToRecentFiles( fileName );
            }
            else
            {
                // A path that no longer loads is removed from the recent files list so it is not
                // offered again.
                UserPreference.getInstance().removeFromRecentFiles( fileName );
            }
        }
    }



    /**
     * Create a TafFile from New|Application File command.
     */
    public void loadNewApplicationFile()
    {
        loadFile( new TafFile() );

    }



    /**
     * Create a TcfFile from New|Class File command.
     */
    public void loadNewClassFile()
    {
        loadFile( new TcfFile() );

    }



    /**
     * Create a TmlFile from New|Text File command.
     */
    public void loadNewTextFile()
    {
        loadFile( new TmlFile() );
    }



    /**
     * Ignore mouse click.
     *
     * @param e MouseEvent.
     */
    public void mouseClicked( final MouseEvent e )
    {
    }



    /**
     * Ignore mouse entered window.
     *
     * @param e MouseEvent.
     */
    public void mouseEntered( final MouseEvent e )
    {
    }



    /**
     * Ignore mouse exited window.
     *
     * @param e MouseEvent.
     */
    public void mouseExited( final MouseEvent e )
    {
    }



    /**
     * Ignore mouse pressed.
     *
     * @param e MouseEvent.
     */
    public void mousePressed( final MouseEvent e )
    {
    }



    /**
     * Ignore mouse released.
     *
     * @param e MouseEvent.
     */
    public void mouseReleased( final MouseEvent e )
    {
    }



    /**
     * Open a file in the desktop pane.
     */
    public void openFile()
    {
        final FileFilter[] fileFilters = {
                                         ExtensionFilter.WITANGO_FILE_FILTER,
                                         ExtensionFilter.PROJECT_FILE_FILTER,
                                         ExtensionFilter.TAF_FILE_FILTER,
                                         ExtensionFilter.TCF_FILE_FILTER,
                                         ExtensionFilter.INCLUDE_FILES,
                                         ExtensionFilter.TEXT_FILE_FILTER,
                                         ExtensionFilter.ALL_FILE_FILTER
        };

        final String[] fileNames = ( Application.getInstance().getFileChooser() )
                .getFilePaths( ( TeraScribeResourceBundle.getInstance().getString("ChooseFile") ), fileFilters, true, true );

        if( null != fileNames )
        {
            for( final String fileName : fileNames )
            {
                loadFile( fileName );
            }
        }
    }



    /**
     * Perform selected action from Actions Insert popup.
     * @param e the action event
     */
    public void performChooseActionAction( final ActionEvent e )
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        if( ( null != fileFrame ) && ( fileFrame instanceof TafOrTcfFileFrame ) )
        {
            ( (TafOrTcfFileFrame)fileFrame ).getActionsTable().performInsertAction( e.getActionCommand() );
        }
    }



    /**
     * Print the Actions list.
     */
    public void printActions()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();

        if( null != fileFrame )
        {
            if( fileFrame instanceof TafOrTcfFileFrame )
            {
                // The actions table may be absent, in which case nothing is printed.
                final ActionsTable table = ((TafOrTcfFileFrame)fileFrame).getActionsTable();
                if (table != null)
                {
                    table.performPrintActions();
                }
            }
        }
    }



    /**
     * @see JDesktopPane#remove(Component)
     */
    @Override
	public void remove( final Component comp )
    {
        super.remove( comp );
        checkDesktopSize();
    }



    /**
     * Save all open files
     */
    public void saveAllFiles()
    {
        final ArrayList<FileFrame> frames = getAllFileFrames();
        for( final FileFrame fileFrame : frames )
        {
            fileFrame.saveFile();
        }
        updateActionsStatus();
    }



    /**
     * Save the current file in the desktop pane with a new name. Will prompt
     * user for name to save as.
     */
    public void saveAsFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();

        if( null != fileFrame )
        {
            // Keeps prompting until the save succeeds; the only way out on failure is the chooser
            // reporting CANCEL_OPTION, so a save that keeps failing without a cancel keeps
            // re-prompting.
            while( !fileFrame.saveAsFile() )
            {
                if( ( Application.getInstance().getFileChooser() ).getSaveOption() == JFileChooser.CANCEL_OPTION )
                {
                    break;
                }
            }
            // Runs even when the loop was left by cancelling, so the current name is recorded as
            // recent whether or not it was written.
            UserPreference.getInstance().addToRecentFiles( fileFrame.getFileName() );
            updateActionsStatus();
        }
    }



    /**
     * Save the current file in the desktop pane. Calls the window to save the
     * contents of the window. If it fails it calls saveAs method.
     */
    public void saveFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        if( null != fileFrame )
        {
            // A save that fails only because the user cancelled the chooser is still treated as
            // done, so the user is not dropped into a Save As prompt they just declined.
            if( fileFrame.saveFile() || ( Application.getInstance().getFileChooser() ).getSaveOption() == JFileChooser.CANCEL_OPTION )
            {
                UserPreference.getInstance().addToRecentFiles( fileFrame.getFileName() );
            }
            else
            {
            	saveAsFile();
            }
        }
        updateActionsStatus();
    }



    /**
     * Set the minimum, maximum and preferred size of the desktop pane.
     * @param d Dimension - size to set desktop pane.
     */
    public void setAllSize( final Dimension d )
    {
        setMinimumSize( d );
        setMaximumSize( d );
        setPreferredSize( d );
    }

   
  
    /**
     * Set the minimum, maximum and preferred size of the desktop pane.
     *
     * @param width Desired width.
     * @param height Desired height.
     */
    public void setAllSize( final int width, final int height )
    {
        setAllSize( new Dimension( width, height ) );
    }  
    
    
    
    public void setBounds( final int x, final int y, final int w, final int h )
    {
    	super.setBounds( x, y, w, h );
    	checkDesktopSize();
    }
    
    
    
    /**
     * @param frame JInternalFrame - window to position.
     */
    public void setChildLocation( final JInternalFrame frame )
    {
        final JInternalFrame[] array = getAllFrames();
        
        int size = array.length;
        
        // New frames are staggered by the current frame count: the fourth frame goes at 60,60
        // because three are already present.
        frame.setLocation( new Point( size * FRAME_OFFSET, size * FRAME_OFFSET ) );
    }

		
    
    /**
     * @param frame JInternalFrame - window to size.
     */
    public void setChildSize( final JInternalFrame frame )
    {
        if( frame.isResizable() )
        {
            // Leaves about a eighteenth of the pane free: a 900 by 720 pane gives a 850 by 680
            // frame, raised to the frame's minimum size if that is larger.
            int w = getWidth()  - ( getWidth()  / 18 );
            int h = getHeight() - ( getHeight() / 18 );
            
            if ( w < frame.getMinimumSize().getWidth() ) 
            	w = (int)frame.getMinimumSize().getWidth();
            if ( h < frame.getMinimumSize().getHeight() ) 
            	h = (int)frame.getMinimumSize().getHeight();
            
            frame.setSize( w, h );
        }
    }



    /**
     * Set/unset the currently selected file as to be debugged.
     * @param isDebug boolean Set the file to be debug (true) or not (false)
     */
    public void setDebugSelectedFile( final boolean isDebug )
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        if( ( null != fileFrame ) && ( fileFrame instanceof TafOrTcfFileFrame ) )
        {
            ( (TafOrTcfFileFrame)fileFrame ).setDebugFile( isDebug );
        }
    }

   


    public void tileFrames()
    {
        final Component[] allFrames = getAllFrames();

        manager.setNormalSize();
        // Returns on an empty desktop before dividing the height by the frame count.
        if( allFrames.length == 0 )
        {
            return;
        }
        // Integer division can leave a few pixels unused at the bottom: 3 frames in 400 pixels are
        // 133 high each, ending at 399.
        final int frameHeight = getBounds().height / allFrames.length;
        int y = 0;
        for( final Component allFrame : allFrames )
        {
            allFrame.setSize( getBounds().width, frameHeight );
            allFrame.setLocation( 0, y );
            y += frameHeight;
        }
    }



    /**
     * Called after any open, close or save so toolbar and menu enablement follow the selected
     * frame and the modified state.
     */
    public void updateActionsStatus()
    {
        updateCloseActionStatus();
        updateSaveActionStatus();
        updateSaveAsActionStatus();
        updateSaveAllActionStatus();
        updateAllMenuStatus();
    }



    public void updateAllMenuStatus()
    {
        final ApplicationFrame frame = Application.getInstance().getFrame();
        // Every menu in the bar must be a TeraScribeMenu or the cast fails; firing menuSelected
        // lets each menu recompute its item states.
        for( int i = 0; i < frame.getJMenuBar().getMenuCount(); i++ )
        {
            ((TeraScribeMenu)frame.getJMenuBar().getMenu(i)).fireMenuSelected();
        }
    }



    /**
     * Activates and deactivates the close action depending on whether a file is selected
     */
    public void updateCloseActionStatus()
    {
        getActionMap().get( ApplicationFrame.CloseFileActionKey ).setEnabled( haseFileSelected() );
    }



    /**
     * Activates and deactivates the save action depending on state of file
     */
    public void updateSaveActionStatus()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        final boolean rst = ((fileFrame != null) && (fileFrame.isNewFile() || fileFrame.isModified()));
        getActionMap().get( ApplicationFrame.SaveFileActionKey ).setEnabled( rst );
    }



    /**
     * Activates and deactivates the save all action depending on state of all files
     */
    public void updateSaveAllActionStatus()
    {
        final ArrayList<FileFrame> frames = getAllFileFrames();
        boolean rst = false;
        
        for (ListIterator<FileFrame> iters = frames.listIterator(); iters.hasNext();)
        {
        	final FileFrame fileFrame = iters.next();
            if( fileFrame.isModified() || fileFrame.isNewFile() )
            {
            	rst = true;
            	break;
            }
        }
        getActionMap().get( ApplicationFrame.SaveAllFileActionKey ).setEnabled( rst );
    }



    /**
     * Activates and deactivates the save as action depending on whether a file frame is selected
     */
    public void updateSaveAsActionStatus()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        // Save As is enabled only for a file frame or a window with one, unlike Close, which also
        // counts the project view.
        getActionMap().get( ApplicationFrame.SaveAsFileActionKey ).setEnabled( fileFrame != null );
    }



    public void updateTextView()
    {
        JInternalFrame[] allFrames = getAllFrames();

        for( JInternalFrame frame : allFrames )
        {
            if( frame instanceof FileFrame )
            {
                ( (FileFrame)frame ).updateTextView();
            }
            else if ( frame instanceof TeraScribeInternalWindow )
            {
                ( (TeraScribeInternalWindow)frame ).updateTextView();
            }            
        }
    }



    // the offset of each cascaded frame
    private static int FRAME_OFFSET    = 20;



    private void checkDesktopSize()
    {
        // The desktop manager only resizes once the pane is in a container and visible, so adds
        // and bounds changes during construction do nothing.
        if( ( getParent() != null ) && isVisible() )
        {
            manager.resizeDesktop();
        }
    }



    /**
     * @return ArrayList<FileFrame> all FileFrames open in the desktop pane.
     */
    private ArrayList<FileFrame> getAllFileFrames()
    {
        final ArrayList<FileFrame> fileFrames = new ArrayList<FileFrame>();

        final JInternalFrame[] allFrames = getAllFrames();
        for( final JInternalFrame fileFrame : allFrames )
        {
            // The contains check keeps each frame once; the null test is always true after
            // instanceof.
            if( ( fileFrame instanceof FileFrame ) && ( fileFrame != null ) && !( fileFrames.contains( fileFrame ) ) )
            {
                fileFrames.add( (FileFrame)fileFrame );
            }
        }
        return fileFrames;
    }



    /**
     * Get the first FileFrame stacked on top of the given JInternalFrame.
     *
     * @param frame JInternalFrame window to check to see what is stacked on it.
     */
    private FileFrame getFileFrame( final JInternalFrame frame )
    {
        if( null != frame )
        {
            if( frame instanceof FileFrame )
            {
                return (FileFrame)frame;
            }
            else if ( frame instanceof TeraScribeInternalWindow )
            {
                // These edit windows have a parent frame but are deliberately not mapped to it, so
                // getSelectedFileFrame returns null while one is selected, unlike
                // getSelectedAbstractFrame.
                if ( ( frame instanceof ActionResultEditWindow) 
                || ( frame instanceof SeparateEditWindow ) )
                {
                    return null;
                }
                else
                {
                    return ((TeraScribeInternalWindow)frame).getParentFrame();
                }
            }
        }
        return null;
    }



    /**
     * Check to see if the drag event is acceptable. Only file lists are
     * acceptable.
     *
     * @param e DropTargetDragEvent
     * @return boolean True is acceptable drag event.
     */
    private boolean isDragAcceptable( final DropTargetDragEvent e )
    {
        final int dropAction = e.getDropAction();

        // Only copy or move drops are taken; a link-only drag is rejected.
        if( ( dropAction & DnDConstants.ACTION_COPY_OR_MOVE ) == 0 )
        {
            return false;
        }

        // This should list the acceptable data flavors in order of preference
        // Currently only the File data flavor is handled.
        if( e.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }



    /**
     * Check to see if the given datasource has been loaded.
     *
     * @param dsName String name of datasource.
     * @param dsType String type of datasource.
     * @return boolean true if the datasource has been loaded.
     */
    private boolean loadDatasource( final String dsName, final String dsType )
    {
        DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
        // Only checks whether a matching data source already exists; nothing is loaded here.
        // DataSourceType.valueOf throws IllegalArgumentException for a type string that is not an
        // enum constant name.
        return( dsTree.getModel().getDataSourceByNameAndType( dsName, DataSourceType.valueOf( dsType ) ) != null ); 
    }



    /**
     * Read in a file from disk and create an editor window for it.
     * @param fileName String path to file
     */
    private boolean loadDiskFile( final String fileName )
    {
        final File file = new File( fileName );
        if( !file.exists() )
        {
            Application.getInstance().showErrorMessage( fileName + " " + TeraScribeResourceBundle.getInstance().getString("Isnotfound") );
            return false;
        }
        else
        {
            final TeraScribeFile theFile = TeraScribeFile.createNewFile( fileName );
            // Run-only files are refused before any read, and the load counts as failed, so the
            // caller drops the path from the recent list.
            if( theFile.isAsRunOnlyFile() )
            {
                Application.getInstance().showOpenFileErrorMessage( fileName, "RunOnlyFile" );
                return false;
            }
            else
            {

                try
                {
                    // The file is read before dependencies are checked because the dependencies
                    // come from its contents; any exception while reading or opening is reported
                    // and counts as a failed load.
                    theFile.readFile();
                    checkDependency( theFile );
                    loadFile( theFile );

                    return true;
                }
                catch( final Exception e )
                {
                    String message = TeraScribeResourceBundle.getInstance().getString("TeraScribecannotopen");
                    message += " " + fileName + ".\n";
                    message += TeraScribeResourceBundle.getInstance().getString("NotValidFile");
                    message += "\nError Detail: " + e.getMessage(); 
                    e.printStackTrace();  
                    Application.getInstance().showErrorMessage(message);
                    return false;
                }
            }
        }
    }



    private void loadFile( final TeraScribeFile file )
    {
        final FileFrame fileFrame = file.createNewFileFrame();
        if( null != fileFrame )
        {
            addInternalFrame( fileFrame, true );
            fileFrame.show();
            updateActionsStatus();
        }
    }



    /**
     * Check to see if the object has been loaded. If not ask the user if
     * they would like to load it.
     *
     * @param objName String name of object.
     * @param objIdentity String name to identify the object in the database.
     * @return boolean true if object is loaded.
     */
    private boolean loadObject( final String objName, 
                                final String objIdentity )
    {
        final ObjectsTree objTree = Application.getInstance().getObjectTree();
        if( objTree.getLoadedObject( objName, objIdentity ) == null )
        {
            String message = "The object \"" + objName;
            message += "\" could not be located. Do you want to locate the object now?";
            if( Application.getInstance().showConfirmMessage( message ) )
            {
                // The user picks the object through the tree; the result is re-checked afterwards
                // because the user may cancel or pick a different object.
                objTree.addNewObject( ObjectsTree.getObjectType( objIdentity ));

                return ( objTree.getLoadedObject( objName, objIdentity ) != null );
            }
            else
            {
                return false;
            }
        }
        return true;
    }



    /**
     * Check to see if the object has been loaded. If not, and the object
     * identity names the given tcf file, load the object from that file.
     *
     * @param objName String name of object.
     * @param objIdentity String name to identify the object in the database.
     * @param tcf TcfFile TcfFile that is requiring library file.
     * @return boolean true if object is loaded.
     */
    private boolean loadObject( final String objName, 
                                final String objIdentity, 
                                final TcfFile tcf )
    {
        final ObjectsTree objTree = Application.getInstance().getObjectTree();
        if( objTree.getLoadedObject( objName, objIdentity ) == null )
        {

            final int index = objIdentity.indexOf( "://" );
            final String fileName = ( index == -1 ) ? objIdentity : objIdentity.substring( index + 3 );
            final String tcfName = tcf.getFileName();
            // Only loads the object from the requesting class file when that file's path ends with
            // the identity's path; otherwise the dependency stays unresolved without asking the
            // user.
            if( tcfName.endsWith( fileName ) )
            {
                objTree.addNewObject( tcf );
                // Success is measured by looking the object up again after adding it, not by the
                // add call itself.
                return ( objTree.getLoadedObject( objName, objIdentity ) != null );
            }
            return false;
        }
        return true;
    }



    /**
     * Unknown commands fall through and do nothing.
     */
    private void performFileAction( final String command )
    {

        if( command.equals( "NewApplicationFile" ) )
        {
            loadNewApplicationFile();
        }
        else if( command.equals( "NewClassFile" ) )
        {
            loadNewClassFile();
        }
        else if( command.equals( "NewTextFile" ) )
        {
            loadNewTextFile();
        }
        else if( command.equals( "OpenFile" ) )
        {
            openFile();
        }
        else if( command.equals( "CloseFile" ) )
        {
            closeFile();
        }
        else if( command.equals( "SaveFile" ) )
        {
        	// The save-format version is a static that the save path reads, so it must be assigned
        	// before saveFile runs; it stays set afterwards, so each save command resets it rather
        	// than relying on the previous value.
        	StringUtil.VERSION = "8";
            saveFile();
        }
        else if( command.equals( "SaveAsFile" ) )
        {
        	StringUtil.VERSION = "8";
            saveAsFile();
        }
        else if( command.equals( "SaveAsV7File" ) )
        {
        	// Selects the older save format for this save only in the sense that the next Save or
        	// Save As command sets it back to "8".
        	StringUtil.VERSION = "7";
            saveAsFile();
        }
        else if( command.equals( "SaveAsV55File" ) )
        {
        	StringUtil.VERSION = "5.5";
            saveAsFile();
        }
        else if( command.equals( "SaveAsRunOnly" ) )
        {
            saveAsRunOnlyFile();
        }
        else if( command.equals( "SaveAll" ) )
        {
            saveAllFiles();
        }

    }



    private void registerActions()
    {
        AbstractAction action;

        action = new FileAction( "NewApplicationFile",
                                     "file_taf.png",
                                     "NewApplicationFile",
                                     KeyStroke.getKeyStroke( KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.NewTAFActionKey );
        getActionMap().put( ApplicationFrame.NewTAFActionKey, action );

        action = new FileAction( "NewClassFile",
                                                "file_tcf.png",
                                                "NewClassFile",
                                                KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.SHIFT_MASK + Toolkit
                                                        .getDefaultToolkit().getMenuShortcutKeyMask() ) );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.SHIFT_MASK + Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.NewTCFActionKey );
        getActionMap().put( ApplicationFrame.NewTCFActionKey, action );

        action = new FileAction( "NewTextFile", "file_text.png", "NewTextFile", null );
        getActionMap().put( ApplicationFrame.NewTextFileActionKey, action );

        action = new FileAction( "Open", "openFile.png", "OpenFile", KeyStroke.getKeyStroke( KeyEvent.VK_O, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ) );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_O, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.OpenFileActionKey );
        getActionMap().put( ApplicationFrame.OpenFileActionKey, action );

        action = new FileAction( "Close",
                                 "closeFile.png",
                                 "CloseFile",
                                 KeyStroke.getKeyStroke( KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_W, Toolkit
        		.getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.CloseFileActionKey );
        // Close and all save actions start disabled because no file is open yet;
        // updateActionsStatus enables them later.
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.CloseFileActionKey, action );

        action = new FileAction( "Save", "saveFile.png", "SaveFile", KeyStroke.getKeyStroke( KeyEvent.VK_S, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ) );
        action.setEnabled( false );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_S, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.SaveFileActionKey );
        getActionMap().put( ApplicationFrame.SaveFileActionKey, action );

        action = new FileAction( "SaveAs",
                                 null,
                                 "SaveAsFile",
                                 KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.SHIFT_MASK + Toolkit
                                         .getDefaultToolkit().getMenuShortcutKeyMask() ) );
        getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.SHIFT_MASK + Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask() ), ApplicationFrame.SaveAsFileActionKey );
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.SaveAsFileActionKey, action );
        

        // These actions have no key binding, so they are reachable only through their action map
        // entries.
        action = new FileAction( "SaveAsV7", null, "SaveAsV7File", null );
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.SaveAsV7FileActionKey, action );
 
        
        action = new FileAction( "SaveAsV55", null, "SaveAsV55File", null );
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.SaveAsV55FileActionKey, action );
        
        action = new FileAction( "SaveAsRunOnly", null, "SaveAsRunOnly", null );
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.SaveAsRunOnlyActionKey, action );
 
        action = new FileAction( "SaveAll", null, "SaveAll", null );
        action.setEnabled( false );
        getActionMap().put( ApplicationFrame.SaveAllFileActionKey, action );
        
    }



    private void saveAsRunOnlyFile()
    {
        final FileFrame fileFrame = getSelectedAbstractFrame();
        // Only TAF and TCF frames can be saved as run-only; a selected text frame is ignored here.
        if( ( null != fileFrame )
            && ( ( fileFrame instanceof TafOrTcfFileFrame )))
        {
            fileFrame.savaAsRunOnlyFile();
            UserPreference.getInstance().addToRecentFiles( fileFrame.getFileName() );
            updateActionsStatus();
        }
    }



    private void setFocusMananger()
    {
        final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Tracks the permanent focus owner for the whole application, not only this pane; focus
        // moving to a non-Swing component sets the field to null.
        manager.addPropertyChangeListener( "permanentFocusOwner", new PropertyChangeListener()
        {
            public void propertyChange( final PropertyChangeEvent e )
            {
                final Object o = e.getNewValue();
                if( o instanceof JComponent )
                {
                    focusOwner = (JComponent)o;
                }
                else
                {
                    focusOwner = null;
                }
            }
        } );
    }



    private class FileAction
                             extends AbstractAction
    {

        /**
         * The name is a resource bundle key used for both label and tooltip; the command string is
         * what performFileAction dispatches on, so the two must stay matched.
         */
        FileAction(final String name,
                   String iconFile,
                   String command,
                   KeyStroke keyStroke)
        {
            String text = TeraScribeResourceBundle.getInstance().getString( name );
            putValue( AbstractAction.NAME, text );
            putValue( AbstractAction.SHORT_DESCRIPTION, text );
            if( iconFile != null )
            {
                ImageIcon icon = Icons.getApplicationImageIcon( iconFile );
                putValue( AbstractAction.SMALL_ICON, icon );
            }
            putValue( ACTION_COMMAND_KEY, command );
            if( keyStroke != null )
            {
                putValue( ACCELERATOR_KEY, keyStroke );
            }
        }



        /**
         * Invoked when an action occurs.
         *
         * @param e ActionEvent from user interface activity.
         */
        @Override
		public void actionPerformed( final ActionEvent e )
        {
            performFileAction( e.getActionCommand() );

        }

    }

}

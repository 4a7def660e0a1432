/*
 * Shows one TeraScribeFile in an internal frame, tracks edits, saves it and watches the file on
 * disk. Document insert and remove callbacks mark the file modified, which updates the title and
 * the desktop's action status. A FileWatchWorker runs on its own daemon thread and reports
 * deletions and modifications of the file. On the event thread these become property changes,
 * which the frame turns into _deleteDetected or _modificationDetected. The fileWatchWorker field
 * holds at most one running watcher. Successful saves restart it, and closing stops it before the
 * save prompt.
 */
package com.ixrevex.terascribe.view.file;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.file.TeraScribeFile;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.Searchable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileFrame extends JInternalFrame implements
		DocumentListener, Searchable {

  public abstract String getCurrentSpecName();

  public void updateTextView() {
    // Do nothing by default
  }

  public abstract ArrayList<FindAndReplaceCount> printSpecCountList();

  public abstract List<FindAndReplaceCount> getSpectCountList();

  /**
   * Publishes a PropertyChangeEvent for each delete or modify of the watched file, using the watch
   * event kind's name as the property name and the file as the new value.
   */
  protected class FileWatchWorker extends SwingWorker<Void, PropertyChangeEvent> {
    private final WatchService watchService;
    private final Path directoryPath;
    private final Path filePath;

    public FileWatchWorker(final File filePath) throws IOException {
      this.filePath = filePath.toPath();
      this.directoryPath = filePath.toPath().getParent();
      watchService = FileSystems.getDefault().newWatchService();
      // A WatchService registers directories, not single files, so the parent is watched and
      // events for other entries are filtered out below.
      this.directoryPath.register(watchService,
              ENTRY_CREATE,
              ENTRY_DELETE,
              ENTRY_MODIFY);
    }

    @Override
    protected Void doInBackground() throws Exception {
      WatchKey key;
      do {
        try {
          // Blocks until events arrive. The interrupt sent by cancel(true) lands here, closes the
          // service and ends the worker.
          key = watchService.take();
        }
        catch (InterruptedException x) {
          watchService.close();
          return null;
        }

        for (WatchEvent<?> event : key.pollEvents()) {
          @SuppressWarnings("rawtypes")
          WatchEvent.Kind kind = event.kind();

          // OVERFLOW events carry no path, and creations are not reported, so only delete and
          // modify events go on.
          if (kind == OVERFLOW || kind == ENTRY_CREATE)
            continue;

          @SuppressWarnings("unchecked")
          WatchEvent<Path> pathEvent = (WatchEvent<Path>) event;
          Path changedFileName = pathEvent.context();
          // The event context is a name relative to the watched directory. For example, "a.txt"
          // under /docs resolves to /docs/a.txt before it is compared with the file's path.
          Path changedFilePath = directoryPath.resolve(changedFileName);

          if (!changedFilePath.equals(filePath))
            continue;

          publish(new PropertyChangeEvent(this,
                  event.kind().name(),
                  null,
                  changedFilePath.toFile()));
        }

      } while (key.reset());
      watchService.close();
      return null;
    }

    @Override
    protected void process(final List<PropertyChangeEvent> chunks) {
      super.process(chunks);
      // A stopped watcher's events are dropped: it can take one after cancel(true), and its frame
      // is closed or has just written the file itself.
      if (isCancelled())
        return;

      for (PropertyChangeEvent event : chunks) {
        // process runs on the event dispatch thread, so listeners added to the worker can safely
        // show dialogs.
        getPropertyChangeSupport().firePropertyChange(event);
      }
    }
  }

  /**
   * Returns null after showing an error when the file is missing, is run-only, or fails to read.
   * Otherwise the concrete frame type comes from createNewFileFrame.
   */
  public static FileFrame create(final String fileName) {
    File file = new File(fileName);
    if (!file.exists()) {
      Application.getInstance().showErrorMessage(
              fileName
                      + " "
                      + TeraScribeResourceBundle.getInstance().getString(
                              "Isnotfound"));
      return null;
    }

    TeraScribeFile theFile = TeraScribeFile.createNewFile(fileName);

    if (theFile.isAsRunOnlyFile()) {
      Application.getInstance().showOpenFileErrorMessage(fileName,
              "RunOnlyFile");
      return null;
    }

    try {
      theFile.readFile();
      return theFile.createNewFileFrame();
    }
    catch (Exception e) {
      String message = TeraScribeResourceBundle.getInstance().getString(
              "TeraScribecannotopen");
      message += " " + fileName + ".\n";
      message += TeraScribeResourceBundle.getInstance().getString(
              "NotValidFile");
      message += "\nError Detail: " + e.getMessage();
      Application.getInstance().showErrorMessage(message);
      return null;
    }
  }

  public FileFrame(final TeraScribeFile file) {
    super(file == null ? "" : file.getFileName(), true, true, true, true);
    // Closing is routed through fileFrameClosing, which can decline to close by returning false.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    this.file = file;

    this.setFrameIcon(getFileImageIcon());

    this.setTitle(file == null ? "" : file.getFileName());

    addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameClosing(final InternalFrameEvent e) {
        FileFrame.this.fileFrameClosing();
      }
    });

    // Only a file that exists on disk is watched. A new file gets its watcher after its first
    // successful save, through the restart in the save methods.
    File filePath = new File(file.getFileName());
    if (filePath.exists())
      __startFileWatchWorker();
  }

  @Override
  public void changedUpdate(final DocumentEvent e) {
  }

  /**
   * Major housekeeping needs to be done when closing.
   * 
   * @return true if the frame should indeed close.
   */
  public boolean fileFrameClosing() {
    // The watcher is stopped first, so that disk events cannot raise dialogs while the save prompt
    // is open.
    __stopFileWatchWorker();

    if (file.isModified()) {
      int result = JOptionPane.showConfirmDialog(this,
              TeraScribeResourceBundle.getInstance().getString("Savechangesto")
                      + " " + file.getFileName(),
              TeraScribeResourceBundle.getInstance().getString("TeraScribe"),
              JOptionPane.YES_NO_CANCEL_OPTION);

      if (result == JOptionPane.CANCEL_OPTION)
        return false; // Tell calling code we didn't close
      else if (result == JOptionPane.YES_OPTION) {
        // If the plain save fails, Save As is retried until it succeeds. The loop ends early if
        // the user cancels the file chooser.
        if (!saveFile()) {
          do {
            if (Application.getInstance().getFileChooser().getSaveOption() == JFileChooser.CANCEL_OPTION)
              return false;
          }
          while (!saveAsFile());
        }
      }
    }

    try {
      // Listeners may veto the close here. Otherwise the steps mirror a normal internal-frame
      // close: mark closed, announce it, then dispose.
      fireVetoableChange("closed", Boolean.FALSE, Boolean.TRUE);
      isClosed = true;
      firePropertyChange("closed", Boolean.FALSE, Boolean.TRUE);
      dispose();
      __stopFileWatchWorker();
    }
    catch (PropertyVetoException e) {
      // Do nothing, just keep the window open - don't care
    }
    return true;
  }

  public MdiDesktopPane getDesktopParent() {
    JDesktopPane pane = getDesktopPane();
    if (pane instanceof MdiDesktopPane)
      return (MdiDesktopPane) pane;
    return null;
  }

  public ImageIcon getFileImageIcon() {
    if (file != null)
      return file.getFileIcon();
    else
      return null;
  }

  public String getFileName() {
    if (file == null)
      return "";
    return file.getFileName();
  }

  /** Implement the DocumentListener interface */
  @Override
  public void insertUpdate(final DocumentEvent e) {
    this.setFileModified(true);
  }

  public boolean isModified() {
    return file.isModified();
  }

  public boolean isNewFile() {
    return file.isNewFile();
  }

  @Override
  public void removeUpdate(final DocumentEvent e) {
    this.setFileModified(true);
  }

  /**
   * Save the file as a run-only file
   */
  public void savaAsRunOnlyFile() {
    String newName = Application.getInstance().getFileChooser()
            .getSaveFileName(file, true);
    if (newName == null)
      // User cancelled dialog
      return;

    file.saveAsRunOnly(newName);
  }

  /**
   * Save file under a new name chosen by the user.
   * 
   * @return true if the file was saved.
   */
  public boolean saveAsFile() {
    return saveNewFile();
  }

  /**
   * Save file whether it's a new or existing one. Will ask for a file name if
   * it's new.
   * 
   * @return true if the file was saved.
   */
  public boolean saveFile() {
    if (file.isNewFile())
      return saveNewFile();

    return saveExistingFile();
  }

  /**
   * Acts only when the flag actually changes, so each further keystroke on an already modified
   * file does no title or action update.
   */
  public void setFileModified(final boolean isModified) {
    if (file.isModified() != isModified) {
      file.setModified(isModified);
      updateTitles();
      updateDesktopActionsStatus();
    }
  }

  /**
   * Runs on the event thread in response to an ENTRY_DELETE from the watcher. Only a Yes answer
   * closes the frame, and a vetoed close leaves it open.
   */
  protected void _deleteDetected() {
    int close = JOptionPane.showOptionDialog(this,
            file.getFileName() + " was deleted outside the editor. "
                    + "Do you want to close this window?",
            "File deleted",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null,
            null,
            null);

    if (close ==JOptionPane.YES_OPTION) {
      try {
        setClosed(true);
      }
      catch (PropertyVetoException e) {// prevent close
      }
    }
  }

  protected void _modificationDetected() {
    // NOOP in the general case. Subclasses can implement as needed.
  }

  /**
   * Sets the title of the internal frame, marking a modified file with an
   * asterisk.
   */
  protected void updateTitles() {
    // For example, a modified "notes.ts" is titled "notes.ts *", and the asterisk is dropped once
    // the flag is cleared.
    this.setTitle(file.isModified() ? file.getFileName() + " *" : file
            .getFileName());
  }

  /**
   * After Save As the file name may have changed, so the old watcher is discarded and a new one
   * watches the current path. Stopping first clears the field that the start precondition requires
   * to be null.
   */
  private void __restartFileWatchWorker() {
    __stopFileWatchWorker();
    __startFileWatchWorker();
  }

  private void __startFileWatchWorker() {
    // Throws IllegalStateException if a watcher is already registered, so starts must be paired
    // with stops.
    Preconditions.checkState(fileWatchWorker == null);

    try {
      fileWatchWorker = new FileWatchWorker(new File(file.getFileName()));
    }
    catch (IOException e) {
      // On failure the field stays null, so the frame runs unwatched and a later stop does
      // nothing.
      logger.error("Error starting file watcher: ", e);
      return;
    }

    // Maps the published property names back to watch event kinds. Other names are ignored.
    fileWatchWorker.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(ENTRY_DELETE.name()))
          _deleteDetected();
        else if (evt.getPropertyName().equals(ENTRY_MODIFY.name()))
          _modificationDetected();
      }
    });

    // Not execute(): its 10 shared worker threads would each be held by one open file's watcher,
    // leaving files opened after the tenth unwatched.
    final Thread watchThread = new Thread(fileWatchWorker, "file watcher");
    // A daemon thread does not keep the JVM alive when the application exits while files are still
    // open.
    watchThread.setDaemon(true);
    watchThread.start();
  }

  private void __stopFileWatchWorker() {
    if (fileWatchWorker == null)
      return;

    // cancel(true) interrupts the thread blocked in take(). Clearing the field allows a later
    // start.
    fileWatchWorker.cancel(true);
    fileWatchWorker = null;
  }

  private boolean saveExistingFile() {
    // Saves under the current name. The watcher is restarted and the title refreshed only when the
    // save succeeds.
    boolean fileSaved = file.save();
    if (fileSaved) {
      __restartFileWatchWorker();
      updateTitles();
    }

    return fileSaved;
  }

  private boolean saveNewFile() {
    String newName = Application.getInstance().getFileChooser()
            .getSaveFileName(file);
    // The chooser returns null when the user cancels, which counts as not saved.
    if (newName == null) // User cancelled
      return false;

    boolean fileSaved = file.saveAs(newName);
    if (fileSaved) {
      __restartFileWatchWorker();
      updateTitles();
    }

    return fileSaved;
  }

  private void updateDesktopActionsStatus() {
    // The pane is null when the frame is not inside an MdiDesktopPane, in which case no action
    // status is updated.
    MdiDesktopPane pane = getDesktopParent();
    if (pane != null)
      pane.updateActionsStatus();
  }

  /**
   * Shared with subclasses. Most methods dereference it without a null check.
   */
  protected TeraScribeFile file;

  @Nullable
  private FileWatchWorker fileWatchWorker = null;

  private final static Logger logger = LoggerFactory.getLogger(FileFrame.class);
}

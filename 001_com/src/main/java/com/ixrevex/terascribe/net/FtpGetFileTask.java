/*
 * Runs a recursive FTP download on a SwingWorker thread while a progress dialog follows the bytes
 * received. The downloaded entries or an error message go to a listener on the event thread. An
 * inner FtpClient subclass feeds the worker: its size hook sets the byte total, its copy hook
 * publishes the current file name as a note, and its byte callback advances the progress. Progress
 * changes reach the dialog as property change events, and cancelling the dialog cancels the
 * worker.
 */
package com.ixrevex.terascribe.net;

import com.ixrevex.terascribe.Application;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP download files task.
 *
 */
public class FtpGetFileTask extends SwingWorker<ArrayList<TransferFileInfo>, String> {

    /**
     * The download starts as soon as the object is built. The monitor field initializer runs
     * before this constructor body, so the dialog exists when it is registered as a listener.
     */
    public FtpGetFileTask(final String user, final String psw, final String host,
            final String port, final String local, final String remote,
            final FtpFileTaskListener listener) {
        this.client = new FileTaskClient(user, psw, host, port);

        this.localPath = local;
        this.remotePath = remote;
        this.listener = listener;

        this.addPropertyChangeListener(this.monitor);

        this.execute();
    }

    @Override
    public ArrayList<TransferFileInfo> doInBackground() throws Exception {
        // The list holds only the top-level downloaded entries; subfolder contents hang off their
        // parent entries.
        ArrayList<TransferFileInfo> output = new ArrayList<TransferFileInfo>();
        this.client.getFiles(this.localPath, this.remotePath, output);
        return output;
    }

    /**
     * Called once per copied chunk, and totalRead accumulates over all files. With totalBytes 2000
     * and 500 bytes read, progress is 500 * 100 / 2000 = 25. When no total is known, progress
     * stays at 50.
     */
    public void setBytesRead(final long bufferRead) {
        this.totalRead += bufferRead;
        if (this.totalBytes != 0) {
            int progRate = (int) (this.totalRead * 100L / this.totalBytes);
            this.setProgress(progRate);
        } else {
            this.setProgress(50);
        }
    }

    /**
     * Notes reach the dialog through publish and then process on the event thread.
     */
    public void setProcessInfo(String note) {
        this.publish(note);
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Runs on the event thread. get() rethrows a failure from doInBackground or a cancellation;
     * either case closes the dialog and passes the exception message to getFilesFailed.
     */
    @Override
    protected void done() {
        try {
            ArrayList<TransferFileInfo> files = this.get();

            this.monitor.close();

            if (this.listener != null) {
                this.listener.getFilesSucceed(files);
            }
        } catch (Exception ex) {
            this.monitor.close();

            if (this.listener != null) {
                this.listener.getFilesFailed(ex.getMessage());
            }
        }
    }

    /**
     * Several notes may arrive in one batch, and each overwrites the previous one, so the dialog
     * shows the newest.
     */
    @Override
    protected void process(List<String> chunks) {
        for (String note : chunks) {
            this.monitor.setNote(note);
        }
    }

    private class FileTaskClient extends FtpClient {

        public FileTaskClient(String user, String psw, String host, String port) {
            super(user, psw, host, port);
        }

        /**
         * Forwards the per-chunk byte count, not the running total, because setBytesRead does its
         * own summing.
         */
        @Override
        public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
            FtpGetFileTask.this.setBytesRead(bytesTransferred);
        }

        @Override
        protected void copyRemoteFile(FTPClient ftp, File localFile,
                String remotePath) throws IOException {
            FtpGetFileTask.this.setProcessInfo("Transferring " + remotePath
                    + "...");
            super.copyRemoteFile(ftp, localFile, remotePath);
        }

        /**
         * Sizing runs on the download's own connection before any file is copied, so percentages
         * are measured against the whole tree.
         */
        @Override
        protected void prepareGetFiles(FTPClient ftp, String localPath,
                String remotePath) throws IOException {
            FtpGetFileTask.this.setProgress(5);
            FtpGetFileTask.this.setProcessInfo("Collecting file information...");

            FtpGetFileTask.this.setTotalBytes(this.getRemoteDirAllFileSize(ftp, remotePath));
        }
    }

    private class FTPFileProgressMonitor extends ProgressMonitor implements PropertyChangeListener {

        /**
         * The 0 to 100 range matches SwingWorker progress values, and the zero delays make the
         * dialog appear at once.
         */
        public FTPFileProgressMonitor() {
            super(Application.getInstance().getFrame(), "File Transfer Status",
                    "", 0, 100);

            this.setMillisToPopup(0);
            this.setMillisToDecideToPopup(0);
            this.setProgress(0);
        }

        /**
         * Reacts only to the worker's progress property. A cancel from the dialog cancels the
         * worker with interruption, and a finished worker closes the dialog; both cases beep.
         */
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            if ("progress" == pce.getPropertyName()) {
                int progress = (Integer) pce.getNewValue();
                this.setProgress(progress);
                if (this.isCanceled()
                        || FtpGetFileTask.this.isDone()) {
                    Toolkit.getDefaultToolkit().beep();
                    if (this.isCanceled()) {
                        FtpGetFileTask.this.cancel(true);
                    }
                    if (FtpGetFileTask.this.isDone()) {
                        this.close();
                    }
                }
            }
        }
    }

    String localPath;
    String remotePath;
    /**
     * totalBytes is set by prepareGetFiles, and totalRead sums bytes across all file copies.
     */
    long totalBytes = 0;
    long totalRead = 0;

    FileTaskClient client;
    FTPFileProgressMonitor monitor = new FTPFileProgressMonitor();
    private final FtpFileTaskListener listener;
}

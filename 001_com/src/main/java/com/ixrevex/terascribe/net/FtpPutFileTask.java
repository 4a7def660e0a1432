package com.ixrevex.terascribe.net;

import com.ixrevex.terascribe.Application;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.apache.commons.net.ftp.FTPClient;

/**
 * A Swing task for putting (uploading) files to an FTP server.
 * The task starts as soon as it is created; doInBackground() calls FtpClient.putFiles,
 * and the inner client reports back to the task through these overrides:
 * FileTaskClient.preparePutFiles   (override) Set total bytes
 * FileTaskClient.copyLocalFile     (override) Set message
 * FileTaskClient.bytesTransferred  (override) Set bytes read
 *
 */
public class FtpPutFileTask extends SwingWorker<Void, String> {
    /**
     * FileTaskClient is a FtpClient and extends some functionalities
     */
    private class FileTaskClient extends FtpClient {
        public FileTaskClient(final String user, final String psw, final String host, final String port) {
            super(user, psw, host, port);
        }

        @Override
        public void bytesTransferred(final long totalBytesTransferred, final int bytesTransferred, final long streamSize) {
            // This passes the per-chunk count, not the running total, because setBytesRead does
            // the summing itself.
            setBytesRead(bytesTransferred);
        }

        @Override
        protected void copyLocalFile(final FTPClient client, final File localFile, final String remoteFilePath) throws IOException {
            setProcessInfo("Transferring " + localFile.getAbsolutePath() + "...");
            super.copyLocalFile(client, localFile, remoteFilePath);
        }

        @Override
        protected void preparePutFiles(final FTPClient client, final TransferFileInfo[] transferable) throws IOException {
            // A small nonzero value shows movement while sizes are still being collected.
            setProgress(5);
            setProcessInfo("Collecting file information...");
            long size = 0L;
            for (TransferFileInfo info : transferable) {
                size += info.getSize();
            }
            setTotalBytes(size);
        }
    }

    /**
     * FTPFileProgressMonitor is the progress bar of the transferring task.
     * It receives progress event from the associated task and displays itself accordingly.
     */
    private class FTPFileProgressMonitor extends ProgressMonitor implements PropertyChangeListener {

        public FTPFileProgressMonitor() {
            // The range 0 to 100 matches SwingWorker's progress bounds.
            super(Application.getInstance().getFrame(), "File Transfer Status", "", 0, 100);
            setMillisToPopup(0);
            setMillisToDecideToPopup(0);
            setProgress(0);
        }

        public void propertyChange(final PropertyChangeEvent evt) {
            if ("progress" == evt.getPropertyName()) {
                int progress = (Integer) evt.getNewValue();
                setProgress(progress);

                // Cancel and completion are checked only when a progress change arrives, so a
                // cancel click takes effect on the next progress update.
                if (isCanceled() || FtpPutFileTask.this.isDone()) {
                    Toolkit.getDefaultToolkit().beep();
                    if (isCanceled()) {
                        FtpPutFileTask.this.cancel(true);
                    }
                    if (FtpPutFileTask.this.isDone()) {
                        close();
                    }
                }
            }
        }

    }

    public FtpPutFileTask(final String user, final String psw, final String host, final String port, final TransferFileInfo[] transferable, final String remotePath, final FtpFileTaskListener listener) {
        this.client = new FileTaskClient(user, psw, host, port);
        this.transferable = transferable;
        this.remotePath = remotePath;
        this.listener = listener;
        // The monitor field initializer runs before this body, so the listener added here is never
        // null.
        addPropertyChangeListener(monitor);
        // Execution starts only after every field is set, because doInBackground reads client,
        // transferable and remotePath.
        this.execute();
    }

    @Override
    public Void doInBackground() throws Exception {
        client.putFiles(transferable, remotePath);
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
            monitor.close();
            if (listener != null) {
                listener.putFilesSucceed();
            }
        } catch (Exception e) {
            // The monitor is closed on both paths so the dialog never stays open.
            monitor.close();
            if (listener != null) {
                listener.putFilesFailed(e.getMessage());
            }
        }
    }

    @Override
    protected void process(final List<String> chunks) {
        // publish() may merge several messages into one call, so the note ends up showing the last
        // of them.
        for (String str : chunks) {
            monitor.setNote(str);
        }
    }

    /**
     * Sets bytes read.
     *
     * @param bytes the bytes
     */
    private void setBytesRead(final long bytes) {
        // Each call adds one chunk, so totalRead is a running sum. For example, if totalBytes is
        // 2000 and 500 bytes have been read, progress is 500 * 100 / 2000 = 25.
        totalRead += bytes;
        if (totalBytes != 0L) {
            int percentage = (int) (totalRead * 100 / totalBytes);
            setProgress(percentage);
        } else {
            // With no known total there is no percentage to compute, so the bar holds at 50.
            setProgress(50);
        }

    }

    /**
     * Sets the process message
     *
     * @param info the message
     */
    private void setProcessInfo(final String info) {
        publish(info);
    }

    /**
     * Sets total bytes to be read.
     *
     * @param bytes the bytes
     */
    private void setTotalBytes(final long bytes) {
        this.totalBytes = bytes;
    }

    FileTaskClient client;
    TransferFileInfo[] transferable;
    String remotePath;
    long totalBytes = 0;
    long totalRead = 0;
    FTPFileProgressMonitor monitor = new FTPFileProgressMonitor();
    private final FtpFileTaskListener listener;
}

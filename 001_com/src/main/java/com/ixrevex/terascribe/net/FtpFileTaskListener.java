/*
 * Callbacks through which a transfer task reports results or a failure message.
 */
package com.ixrevex.terascribe.net;

import java.util.ArrayList;

public interface FtpFileTaskListener {

    public void getFilesSucceed(final ArrayList<TransferFileInfo> retFiles);

    public void getFilesFailed(final String msg);

    public void putFilesSucceed();

    public void putFilesFailed(final String msg);
}

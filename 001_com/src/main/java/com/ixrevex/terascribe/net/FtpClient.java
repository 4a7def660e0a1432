/*
 * Wraps an Apache Commons Net FTPClient so callers can browse, create, rename and delete remote
 * entries and copy whole directory trees between the local disk and an FTP server. Most public
 * operations open a fresh connection through getConnectedFTPClient, do their work, and always
 * disconnect in a finally block through closeFTPClient, so no session outlives a call. The only
 * shared state is the credentials, host, port and passive flag, which are read at each connect.
 * The recursive walkers carry the current remote path as a string built by appending "/" and a
 * name. They also keep a NetworkFileObject or TransferFileInfo model in step with the server.
 */
package com.ixrevex.terascribe.net;

import com.ixrevex.terascribe.net.NetworkFileObject.FileType;
import com.ixrevex.terascribe.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;

/**
 * Implements CopyStreamListener only so that it can pass itself as the progress listener to
 * Util.copyStream in both copy helpers.
 */
public class FtpClient implements CopyStreamListener {

    /**
     * Uses DEFAULT_HOST and DEFAULT_PORT; nothing connects until an operation is called.
     */
    public FtpClient(final String user, final String psw) {
        this(user, psw, DEFAULT_HOST, DEFAULT_PORT);
    }

    public FtpClient(final String user, final String psw, final String host) {
        this(user, psw, host, DEFAULT_PORT);
    }

    /**
     * Host and port go through setHost and setPort, so an empty value falls back to the default.
     * The port stays a string and is parsed only when a connection is opened.
     */
    public FtpClient(final String user, final String psw, final String host,
            final String port) {
        this.user = user;
        this.psw = psw;
        setHost(host);
        setPort(port);
    }

    /**
     * Create a new directory in a specific parent directory The new directory
     * is a leaf node
     * 
     * @param parentDir
     * @param dirName
     * @return The newly created directory
     * @throws IOException
     *             If the directory name is exists.
     */
    public NetworkFileObject createDirectory(final NetworkFileObject parentDir,
            final String dirName) throws IOException {
        // The parent path is taken as given, without normalizeFTPFilePath, and the new name is
        // created relative to it after changing into it.
        String parentPath = parentDir.getPath();
        NetworkFileObject dirObj = null;
        FTPClient ftp = null;
        try {
            ftp = getConnectedFTPClient();

            if (ftp.changeWorkingDirectory(parentPath)) {
                // Only one level is created; dirName is relative to the working directory set on
                // the line above.
                if (!ftp.makeDirectory(dirName)) {
                    throw new IOException("Cannot create new directory \""
                            + dirName + "\" in directory \"" + parentPath
                            + "\". Detail: \n" + getServerReply(ftp));
                } else {
                    // get the new directory object from ftp server.
                    FTPFile[] entries = ftp.listFiles(parentPath);
                    for (int i = 0; i < entries.length; i++) {
                        FTPFile entry = entries[i];
                        if (entry.getType() == FTPFile.DIRECTORY_TYPE
                                && entry.getName().equals(dirName)) {
                            dirObj = new NetworkFileObject(entry.getName());
                            dirObj.setType(entry.getType() == FTPFile.DIRECTORY_TYPE ? FileType.Dir
                                    : FileType.File);
                            dirObj.setSize(entry.getSize());
                            dirObj.setTimeStamp(entry.getTimestamp().getTime());
                            // The new child is inserted at its index i in the server listing, so
                            // the model keeps roughly the server's order. If no directory of that
                            // name shows up in the listing, nothing is added and null is returned.
                            parentDir.addChild(i, dirObj);
                            break;
                        }
                    }
                }

                // Logout runs only on the success path; the finally block disconnects in every
                // case.
                ftp.logout();

            } else {
                throw new IOException("The path specified \"" + parentPath
                        + "\" is not a valid directory path.");
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }

        return dirObj;
    }

    /**
     * This function lists the children contained in a parent directory.
     * @param normalDir The uri of parent directory.
     * @return A network file tree object
     */
    public NetworkFileObject createDirTree(String normalDir) throws IOException {
        // Builds only one level: the returned root node holds the directory's direct children, and
        // subdirectories are left without children until reloadDirTree is called on them.
        NetworkFileObject rst = null;
        FTPClient ftp = null;
        try {
            ftp = this.getConnectedFTPClient();
            // Normalizing first means both the working directory and the root node's path use the
            // leading-slash form, for example "pub" becomes "/pub".
            normalDir = normalizeFTPFilePath(normalDir);
            changeCurrentDirToPath(ftp, normalDir);
            rst = new NetworkFileObject(normalDir, FileType.Dir);
            listDirChildren(ftp, rst);
            ftp.logout();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }

        return rst;
    }

    /**
     * Get files to local directory from remote directory.
     * 
     * @param localPath
     *            Target directory path. It is created if it does not exist.
     *            The directory structure of remotePath will be kept.
     * @param remotePath
     *            Source directory path.
     * @throws IOException
     */
    public void getFiles(final String localPath, String remotePath)
            throws IOException {
        // Downloads the remote tree under remotePath into localPath, mirroring subdirectories. The
        // local root is created by getFilesRecursively if it is missing, but only one level deep,
        // so its parent must already exist.
        FTPClient ftp = null;
        try {
            ftp = getConnectedFTPClient();
            remotePath = normalizeFTPFilePath(remotePath);

            prepareGetFiles(ftp, localPath, remotePath);
            getFilesRecursively(ftp, new File(localPath), remotePath);
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    public void getFiles(final String localPath, String remotePath,
            final ArrayList<TransferFileInfo> output) throws IOException {
        FTPClient ftp = null;

        try {
            // The local root is made before connecting; createLocalDirectory never uses its ftp
            // argument, so it can run while ftp is still null.
            File localRoot = new File(localPath);
            createLocalDirectory(ftp, localRoot);

            ftp = getConnectedFTPClient();

            remotePath = normalizeFTPFilePath(remotePath);
            if (!ftp.changeWorkingDirectory(remotePath)) {
                throw new IOException("Cannot read directory \"" + remotePath
                        + "\"");
            }
            // The subclass hook runs after the remote directory is confirmed readable and before
            // any file is fetched.
            prepareGetFiles(ftp, localPath, remotePath);

            // localRootInfo is only a holder: the walk adds each top-level entry to it, and only
            // those children are handed on.
            TransferFileInfo localRootInfo = new TransferFileInfo();
            getFilesRecursively(ftp, localRoot, remotePath, localRootInfo);

            // output is changed only after the whole walk succeeds, so a failed transfer leaves
            // the caller's list as it was.
            output.addAll(localRootInfo.children);
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    /**
     * Get the capacity of local directory.
     * @param normalDir The uri of local directory
     * @return The space this directory used
     */
    public long getLocalDirAllFileSize(String normalDir) throws IOException {
        long rst = 0;
        File dir = new File(normalDir);
        // A path that is missing or is a regular file fails here with IOException rather than
        // returning 0.
        if (dir.isDirectory()) {
            rst = getLocalDirSizeRecursively(dir);
        } else {
            throw new IOException("The path specified \"" + normalDir
                    + "\" is not a valid directory path.");
        }
        return rst;
    }

    /**
     * Get the capacity of remote directory.
     * @param normalDir The uri of remote directory
     * @return The space this directory used
     */
    public long getRemoteDirAllFileSize(FTPClient ftp, String normalDir) throws IOException {
        // Uses the caller's already connected client and does not log out or disconnect it. The
        // working directory is left at normalDir.
        long rst = 0;
        normalDir = normalizeFTPFilePath(normalDir);

        // changeCurrentDirToPath either returns true or throws, so an invalid directory ends in
        // IOException, not in a size of 0.
        if (this.changeCurrentDirToPath(ftp, normalDir)) {
            rst = getRemoteDirSizeRecursively(ftp, normalDir);
        }

        return rst;
    }

    /**
     * Uploads the contents of the local directory into remotePath, creating remotePath and each
     * remote subdirectory as it goes.
     */
    public void putFiles(final String localPath, String remotePath)
            throws IOException {
        FTPClient ftp = null;
        try {
            ftp = getConnectedFTPClient();
            remotePath = normalizeFTPFilePath(remotePath);

            preparePutFiles(ftp, localPath, remotePath);
            putFilesRecursively(ftp, new File(localPath), remotePath);
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    public void putFiles(final TransferFileInfo[] transferable, String remotePath)
            throws IOException {
        FTPClient ftp = null;
        try {
            ftp = getConnectedFTPClient();
            remotePath = normalizeFTPFilePath(remotePath);

            preparePutFiles(ftp, transferable);

            // The target directory is ensured once up front; each top-level entry then lands at
            // remotePath + "/" + its name.
            createRemoteDirectory(ftp, remotePath);

            for (TransferFileInfo info : transferable) {
                putFilesRecursively(ftp, info, remotePath);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    /**
     * Reload the children of a specific directory.
     * @param dir The directory object that will reload the children.
     */
    public void reloadDirTree(final NetworkFileObject dir) throws IOException {
        // dir.getPath() is used as is, so the node's path must already be in the normalized form
        // that createDirTree gives its root.
        String normalDir = dir.getPath();
        FTPClient ftp = null;

        try {
            ftp = getConnectedFTPClient();
            changeCurrentDirToPath(ftp, normalDir);
            // The old children are replaced by a fresh one-level listing.
            listDirChildren(ftp, dir);
            ftp.logout();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    /**
     * Remove specific directly.
     * @param parent The parent directory
     * @param file One or more files will be remove
     * @throws IOException 
     */
    public void removeFiles(final NetworkFileObject parent,
            final NetworkFileObject[] file) throws IOException {
        FTPClient ftp = null;
        try {
            ftp = getConnectedFTPClient();
            boolean rst = false;
            // Entries are handled in order. Each one that succeeds is taken out of the parent
            // model at once, and the first failure throws with the server reply. Earlier deletions
            // stay done and later entries are never tried.
            for (NetworkFileObject delFile : file) {
                if (delFile.isDir()) {
                    rst = removeDirRecursively(ftp, delFile.getPath());
                } else {
                    rst = ftp.deleteFile(delFile.getPath());
                }
                if (rst) {
                    parent.removeChild(delFile);
                }
                if (!rst) {
                    throw new IOException("Error deleting file \""
                            + delFile.getPath() + ". Detail: \n"
                            + getServerReply(ftp));
                }
            }
            ftp.logout();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }
    }

    /**
     * Rename a specific file name.
     * @param parentDir Parent directory contained the file.
     * @param file The file need to rename
     * @param newName New name of the specific file.
     * @return The network file object that has new name.
     * @throws IOException 
     */
    public NetworkFileObject renameFile(final NetworkFileObject parentDir,
            final NetworkFileObject file, final String newName) throws IOException {
        NetworkFileObject rst;
        FTPClient ftp = null;

        try {
            ftp = getConnectedFTPClient();
            String path = parentDir.getPath();
            // Changing into the parent lets the rename below use bare names relative to it.
            changeCurrentDirToPath(ftp, path);
            if (ftp.rename(file.getName(), newName)) {
                // The same object is removed and then re-inserted at its new listing index, so
                // references the caller holds stay valid and show the new name and the server
                // timestamp.
                parentDir.removeChild(file);
                FTPFile[] children = ftp.listFiles(path);

                for (int i = 0; i < children.length; i++) {
                    FTPFile child = children[i];
                    if (child.getName().equals(newName)) {
                        rst = file;
                        rst.setName(newName);
                        rst.setTimeStamp(child.getTimestamp().getTime());
                        parentDir.addChild(i, file);
                        break;
                    }
                }
            } else {
                throw new IOException("Cannot rename \"" + file.getName() + 
                        "\" to \"" + newName + "\"in directory \"" + path + "\". Detail: \n"
                        + getServerReply(ftp));
            }
            ftp.logout();
        } catch (IOException ex) {
            throw ex;
        } finally {
            closeFTPClient(ftp);
        }

        return file;
    }

    /**
     * Change directory to a specific path.
     * @param ftp FTP ftp
     * @param normalizedFTPPath Normalized FTP path.
     * @return
     * @throws IOException 
     */
    protected boolean changeCurrentDirToPath(final FTPClient ftp, final String normalizedFTPPath)
            throws IOException {
        // Never returns false; a failed change always becomes an IOException that names the path.
        if (ftp.changeWorkingDirectory(normalizedFTPPath)) {
            return true;
        } else {
            throw new IOException("The path specified \""
                    + normalizedFTPPath + "\" is not a valid directory path.");
        }
    }

    protected void closeFTPClient(final FTPClient ftp) {
        // Disconnect errors are swallowed so a failure while closing cannot replace an exception
        // already thrown from the caller's try block.
        if (ftp != null && ftp.isConnected()) {
            try {
                ftp.disconnect();
            } catch (java.io.IOException ex) {
                // ignore
            }
        }
    }

    protected void copyLocalFile(final FTPClient ftp, final File localFile, final String remotePath)
            throws IOException {
        // A null or missing local file is skipped without error and without any remote call.
        if (localFile != null && localFile.exists()) {
            // storeFileStream sends the store command and opens the data connection. The resources
            // close in reverse order, so the file input closes before the remote stream.
            try (OutputStream outs = ftp.storeFileStream(remotePath);
                    BufferedOutputStream bouts = new BufferedOutputStream(outs);
                    InputStream ins = new FileInputStream(localFile);
                    BufferedInputStream bins = new BufferedInputStream(ins)) {
                // A 1xx preliminary reply means the server accepted the transfer and is waiting
                // for data; any other code stops before bytes are sent.
                if (!FTPReply.isPositivePreliminary(ftp.getReplyCode())) {
                    throw new IOException("File " + localFile.getPath() + " transfer failed.");
                }
                // UNKNOWN_STREAM_SIZE is passed because the file length is not supplied. The final
                // false stops the copy from flushing after every buffer.
                Util.copyStream(bins, bouts, ftp.getBufferSize(),
                        CopyStreamEvent.UNKNOWN_STREAM_SIZE, this, false);

                // completePendingCommand must follow the stream copy to read the final 2xx reply,
                // which the server sends only once the data stream is closed.
                bouts.close();
                if (!ftp.completePendingCommand()) {
                    throw new IOException("File " + localFile.getPath() + " transfer failed.");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }

        }
    }

    /**
     * Opening the FileOutputStream first creates or truncates the local file before the remote
     * retrieve is even sent.
     */
    protected void copyRemoteFile(final FTPClient ftp, final File localFile, final String remotePath)
            throws IOException {

        try (OutputStream outs = new FileOutputStream(localFile);
                BufferedOutputStream bouts = new BufferedOutputStream(outs);
                InputStream ins = ftp.retrieveFileStream(remotePath);
                BufferedInputStream bins = new BufferedInputStream(ins)) {
            if (bins == null || bouts == null) {
                throw new IOException("File " + remotePath + " transfer failed.");
            }
            // As in copyLocalFile, only a 1xx reply after the retrieve command lets the copy
            // start.
            if (!FTPReply.isPositivePreliminary(ftp.getReplyCode())) {
                throw new IOException("File " + remotePath + " transfer failed.");
            }

            Util.copyStream(bins, bouts, ftp.getBufferSize(), CopyStreamEvent.UNKNOWN_STREAM_SIZE, this, false);
            // completePendingCommand reads the final reply for the retrieve, so a transfer the
            // server reports as failed still raises IOException after the bytes are written.
            if (!ftp.completePendingCommand()) {
                throw new IOException("File " + remotePath + " transfer failed.");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Connects on the site's port. The mode and the binary type are set after login, so
     * every transfer is byte-exact with no line-ending conversion.
     */
    protected FTPClient getConnectedFTPClient() throws IOException {
        FTPClient ftp = new FTPClient();

        // The port string is trimmed and parsed here. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException, which is unchecked and not an IOException.
        ftp.connect(host, Integer.parseInt(port.trim()));
        int reply = ftp.getReplyCode();

        // The server's greeting must be a 2xx completion before credentials are sent.
        if (!FTPReply.isPositiveCompletion(reply)) {
            throw new IOException("User \"" + user + "\" connect host \"" + host
                    + "\" error. Detail: \n" + getServerReply(ftp));
        }

        if (!ftp.login(user, psw)) {
            throw new IOException("User \"" + user + "\" connect host \"" + host
                    + "\" error. Detail: \n" + getServerReply(ftp));
        }

        // isPassiveMode defaults to false, so active mode is used unless the field is set before
        // the operation runs.
        if (isPassiveMode) {
            ftp.enterLocalPassiveMode();
        } else {
            ftp.enterLocalActiveMode();
        }

        ftp.setFileType(FTPClient.BINARY_FILE_TYPE);

        return ftp;
    }

    protected void getFilesRecursively(final FTPClient ftp, final File localFile,
            final String remotePath) throws IOException {
        // Entering the directory first checks that it exists and is readable before anything is
        // created locally.
        if (!ftp.changeWorkingDirectory(remotePath)) {
            throw new IOException("Cannot read directory \"" + remotePath + "\"");
        }

        boolean canContinue = false;
        // mkdir creates a single level. An existing path must be a directory; a regular file at
        // that path ends the walk with IOException.
        if (!localFile.exists()) {
            canContinue = localFile.mkdir();
        } else {
            canContinue = localFile.isDirectory();
        }

        if (!canContinue) {
            throw new IOException("Cannot create directory \""
                    + localFile + "\"");
        }

        FTPFile[] files = ftp.listFiles(remotePath);

        for (FTPFile file : files) {
            if (file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            // Every remote name is checked by resolveLocalChild before use, so a name that would
            // point outside localFile stops the download.
            File file2 = resolveLocalChild(localFile, file.getName());
            // The child path is built by appending "/" and the name, for example "/pub" and "docs"
            // give "/pub/docs".
            String remotePazth = remotePath + "/" + file.getName();

            if (file.getType() == FTPFile.DIRECTORY_TYPE) {
                getFilesRecursively(ftp, file2, remotePazth);
            } else {
                copyRemoteFile(ftp, file2, remotePazth);
            }
        }
    }

    /**
     * Unlike the other overload, this one never creates localFile itself. The public caller makes
     * the root, and each subdirectory is made below before recursing into it.
     */
    protected void getFilesRecursively(final FTPClient ftp, final File localFile,
            final String remotePath, final TransferFileInfo localRootInfo)
            throws IOException {
        if (!ftp.changeWorkingDirectory(remotePath)) {
            throw new IOException("Cannot read directory \"" + remotePath + "\"");
        }

        FTPFile[] files = ftp.listFiles(remotePath);
        for (FTPFile file : files) {
            if (file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            String remotePazth = remotePath + "/" + file.getName();
            File file2 = resolveLocalChild(localFile, file.getName());
            TransferFileInfo localFileInfo = new TransferFileInfo();
            // A folder entry is added to its parent only after its whole subtree is fetched. A
            // file entry is added only after its copy succeeds, so the collected tree lists just
            // what reached the disk.
            if (file.getType() == FTPFile.DIRECTORY_TYPE) {
                localFileInfo.setName(file.getName());
                localFileInfo.setFolder(true);

                // crate directory
                this.createLocalDirectory(ftp, file2);

                getFilesRecursively(ftp, file2, remotePazth, localFileInfo);
                localRootInfo.addChild(localFileInfo);
            } else {
                localFileInfo.setName(file.getName());
                localFileInfo.setFolder(false);
                // Files record their absolute local path; folders record only a name and the flag,
                // because their location follows from the tree.
                localFileInfo.setPath(file2.getAbsolutePath());
                copyRemoteFile(ftp, file2, remotePazth);
                localRootInfo.addChild(localFileInfo);
            }
        }
    }

    /**
     * Gets all file size contained a directory and its sub-dirs.
     * @param localDir Local normalized directory.
     * @return All files size.
     * @throws IOException 
     */
    protected long getLocalDirSizeRecursively(File localDir) throws IOException {
        // Sums the lengths of regular files, recursing into subdirectories; directory entries
        // themselves add nothing. For a folder holding a 10-byte file and a subfolder with a
        // 5-byte file, the result is 15.
        long rst = 0;

        File[] files = localDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                rst += getLocalDirSizeRecursively(file);
            } else {
                rst += file.length();
                // Each counted file and its size are also printed to standard output.
                System.out.println("File " + file.getAbsolutePath() + " Size " + file.length());
            }
        }

        return rst;
    }

    /**
     * Gets all file size contained in a remote directory.
     * @param ftp Ftp client
     * @param RemoteDir Remote normalized directory path.
     * @return
     * @throws IOException 
     */
    protected long getRemoteDirSizeRecursively(FTPClient ftp, String RemoteDir) throws IOException {
        long rst = 0;

        // As in the download walk, "." and ".." are skipped, so a server listing them does not
        // make this recurse without end.
        FTPFile[] files = ftp.listFiles(RemoteDir);
        for (FTPFile file : files) {
            if (file.getName().equals(".") || file.getName().equals("..")) {
                continue;
            }
            if (file.getType() == FTPFile.DIRECTORY_TYPE) {
                rst += this.getRemoteDirSizeRecursively(ftp, RemoteDir + "/" + file.getName());
            } else {
                // Sizes come from the server's listing, not from downloading the files.
                rst += file.getSize();
                System.out.println("File " + RemoteDir + "/" + file.getName() + " Size " + file.getSize());
            }
        }

        return rst;
    }

    protected void listDirChildren(final FTPClient ftp, final NetworkFileObject node)
            throws IOException {

        // The listing is fetched before the old children are cleared, so if listFiles throws, the
        // node keeps its previous children.
        FTPFile[] files = ftp.listFiles(node.getPath());
        node.removeChildren();

        NetworkFileObject temp = null;
        for (FTPFile file : files) {
            if (!file.getName().equals(".") && !file.getName().equals("..")) {
                temp = new NetworkFileObject(file.getName());
                // Only DIRECTORY_TYPE maps to Dir; every other listing type, such as a link,
                // becomes File.
                temp.setType(file.getType() == FTPFile.DIRECTORY_TYPE ? FileType.Dir : FileType.File);
                temp.setSize(file.getSize());
                temp.setTimeStamp(file.getTimestamp().getTime());
                node.addChild(temp);
            }
        }
    }

    /**
     * Change a normal path to FTP standard.<br>
     * 
     * @param file
     * @return
     */
    protected String normalizeFTPFilePath(final String file) {
        // Empty input gives the root "/", a relative path gains a leading slash ("pub/docs"
        // becomes "/pub/docs"), and a path that already starts with "/" is returned unchanged.
        String result = "/";
        if (StringUtil.isEmpty(file)) {
            result = "/";
        } else if (!file.startsWith("/")) {
            result = "/" + file;
        } else {
            result = file;
        }
        return result;
    }

    /**
     * Prepare something, on other can not deal with while download files. <br>
     * For example, collect file information, or allocate spaces in local
     * directory.
     * 
     * @param ftp
     * @param localPath
     * @param remotePath
     * @throws IOException
     */
    protected void prepareGetFiles(final FTPClient ftp, final String localPath, final String remotePath)
            throws IOException {

    }

    /**
     * Prepare something, on other can not deal with while upload files. <br>
     * For example, collect file information, or allocate spaces in remote
     * directory.
     * 
     * @param ftp
     * @param localPath
     * @param remotePath
     * @throws java.io.IOException
     */
    protected void preparePutFiles(final FTPClient ftp, final String localPath, final String remotePath)
            throws IOException {

    }

    /**
     * Prepare something, on other can not deal with while upload files. <br>
     * For example, collect file information, or allocate spaces in remote
     * directory.
     * 
     * @param ftp
     * @param transferable
     * @throws java.io.IOException
     */
    protected void preparePutFiles(final FTPClient ftp, final TransferFileInfo[] transferable)
            throws IOException {

    }

    protected void putFilesRecursively(final FTPClient ftp, final File localFile,
            final String remotePath) throws IOException {
        // The local source must be an existing directory; a single file cannot be passed as the
        // root.
        if (localFile == null || !localFile.isDirectory()) {
            throw new IOException("Cannot read directory \""
                    + localFile.getAbsolutePath() + "\"");
        }

        // An existing remote directory is reused; otherwise makeDirectory creates exactly one
        // level, so the parent of remotePath must already exist.
        boolean canContinue = ftp.changeWorkingDirectory(remotePath);
        if (!canContinue) {
            canContinue = ftp.makeDirectory(remotePath);
        }
        if (!canContinue) {
            throw new IOException("Cannot create directory \"" + remotePath + "\"");
        }

        // File.listFiles never returns "." or "..", so unlike the download walk no filtering is
        // needed here.
        File[] files = localFile.listFiles();

        for (File file : files) {
            String remotePazth = remotePath + "/" + file.getName();
            if (file.isDirectory()) {
                putFilesRecursively(ftp, file, remotePazth);
            } else {
                copyLocalFile(ftp, file, remotePazth);
            }
        }
    }

    protected void putFilesRecursively(final FTPClient ftp, final TransferFileInfo transferable,
            final String remotePath) throws IOException {
        // The remote path is built from the entry's name, not from its local path, so a
        // TransferFileInfo tree decides the remote layout by itself.
        String currentRemotePath = remotePath + "/" + transferable.getName();
        if (transferable.isFolder()) {
            createRemoteDirectory(ftp, currentRemotePath);
            TransferFileInfo[] children = transferable.getChildren();
            for (TransferFileInfo child : children) {
                putFilesRecursively(ftp, child, currentRemotePath);
            }
        } else {
            // The stored local path is read as a file; if it no longer exists, copyLocalFile skips
            // it without error.
            copyLocalFile(ftp, new File(transferable.getPath()), currentRemotePath);
        }
    }

    /**
     * Create a directory in local file system.
     * @param ftp The ftp client
     * @param localFile The local file object
     * @throws IOException 
     */
    private void createLocalDirectory(final FTPClient ftp, final File localFile) throws IOException {
        // An existing directory is accepted as is; otherwise mkdir makes one level and its parent
        // must already exist.
        boolean canContinue = localFile.isDirectory();
        if (!canContinue) {
            canContinue = localFile.mkdir();
        }
        if (!canContinue) {
            throw new IOException("Cannot create directory \""
                    + localFile + "\"");
        }
    }

    /**
     * Resolve a remote entry name to a file inside a local directory.
     * @param localDir The local directory
     * @param name The remote entry name
     * @return The local file object
     * @throws IOException If the name does not resolve inside the directory
     */
    private File resolveLocalChild(final File localDir, final String name) throws IOException {
        // Both sides are canonicalized, so "." and ".." segments and symbolic links are resolved
        // before the comparison. With localDir "/tmp/out" and name "../x", the child becomes
        // "/tmp/x", which does not start with "/tmp/out/", and is rejected.
        File child = new File(localDir, name);
        String base = localDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/tmp/outside" from passing as a child of
        // "/tmp/out" just because the prefix matches.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!child.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name \"" + name + "\"");
        }
        return child;
    }

    /**
     * Returns true or throws, never false. Like putFilesRecursively, it enters an existing
     * directory or makes a single missing level.
     */
    private boolean createRemoteDirectory(final FTPClient ftp, final String remoteDirectory) throws IOException {
        boolean canContinue = ftp.changeWorkingDirectory(remoteDirectory);
        if (!canContinue) {
            canContinue = ftp.makeDirectory(remoteDirectory);
        }
        if (!canContinue) {
            throw new IOException("Cannot create directory \"" + remoteDirectory + "\"");
        }
        return true;
    }

    /**
     * Get server reply string.
     *
     * @param ftp
     * @return
     */
    private String getServerReply(final FTPClient ftp) {
        // Without a connection there are no reply lines to read, so an empty string is returned
        // and the error messages simply end after "Detail:".
        if (!ftp.isConnected()) {
            return "";
        }

        StringBuilder replay = new StringBuilder();

        String[] replayStrings = ftp.getReplyStrings();
        // Multi-line replies are joined with '\n' between lines and with no trailing newline.
        for (int i = 0; i < replayStrings.length; i++) {
            if (i > 0) {
                replay.append('\n');
            }
            replay.append(replayStrings[i]);
        }

        return new String(replay);
    }

    /**
     * Depth-first delete: children go first, then the directory itself. The first failed child
     * stops the loop, and the directory is then left in place and false is returned. For "/a"
     * holding file "f" and folder "b", the order is "/a/f", then "/a/b" with its contents, then
     * "/a".
     */
    private boolean removeDirRecursively(final FTPClient ftp, final String path) throws IOException {
        boolean rst = true;

        FTPFile[] allChildren = ftp.listFiles(path);
        for (FTPFile child : allChildren) {
            if (child.getName().equals(".") || child.getName().equals("..")) {
                continue;
            }
            String subpath = path + '/' + child.getName();
            if (child.getType() == FTPFile.DIRECTORY_TYPE) {
                rst = removeDirRecursively(ftp, subpath);
            } else {
                rst = ftp.deleteFile(subpath);
            }

            if (!rst) {
                break;
            }
        }
        if (rst) {
            rst = ftp.removeDirectory(path);
        }

        return rst;
    }

    private void setHost(final String ftpHost) {
        // An empty host falls back to DEFAULT_HOST, the local loopback address.
        if (StringUtil.isEmpty(ftpHost)) {
            host = DEFAULT_HOST;
        } else {
            host = ftpHost;
        }
    }

    private void setPort(final String ftpPort) {
        // An empty port falls back to DEFAULT_PORT, "21", the standard FTP control port.
        if (StringUtil.isEmpty(ftpPort)) {
            port = DEFAULT_PORT;
        } else {
            port = ftpPort;
        }
    }

    /**
     * Progress events from Util.copyStream arrive here and are discarded; a subclass can override
     * either callback to report transfer progress.
     */
    @Override
    public void bytesTransferred(CopyStreamEvent event) {
    }

    @Override
    public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
    }

    /**
     * Credentials are kept as given and sent at each login; no session or token is cached.
     */
    String user;
    String psw;
    String host;
    String port;
    /**
     * Package-visible, so code in the same package can switch to passive mode before calling an
     * operation; it is read at every connect.
     */
    boolean isPassiveMode = false;

    private static String DEFAULT_HOST = "127.0.0.1";
    private static String DEFAULT_PORT = "21";

    /**
     * With the no-argument constructor private, instances come only through the constructors that
     * fill in host and port.
     */
    private FtpClient() {

    }
}

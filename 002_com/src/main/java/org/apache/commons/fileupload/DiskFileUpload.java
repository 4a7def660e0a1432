/*
 * Keeps a disk-backed upload API whose repository and size-threshold settings all live in one
 * DefaultFileItemFactory held in a field. Each getter and setter reads or writes that factory, so
 * replacing it through setFileItemFactory changes what they act on.
 */
package org.apache.commons.fileupload;

import java.io.File;

@Deprecated
public class DiskFileUpload
    extends FileUploadBase
{
    private DefaultFileItemFactory fileItemFactory;

    @Deprecated
    public DiskFileUpload()
    {
        this.fileItemFactory = new DefaultFileItemFactory();
    }

    @Deprecated
    public DiskFileUpload(final DefaultFileItemFactory fileItemFactory)
    {
        this.fileItemFactory = fileItemFactory;
    }

    @Override
    @Deprecated
    public FileItemFactory getFileItemFactory()
    {
        return fileItemFactory;
    }

    @Deprecated
    public String getRepositoryPath()
    {
        return this.fileItemFactory.getRepository().getPath();
    }

    @Deprecated
    public int getSizeThreshold()
    {
        return this.fileItemFactory.getSizeThreshold();
    }

    @Override
    @Deprecated
    public void setFileItemFactory(final FileItemFactory factory)
    {
        // The cast throws ClassCastException for any factory that is not a DefaultFileItemFactory,
        // because the other accessors rely on its repository and threshold methods.
        this.fileItemFactory = (DefaultFileItemFactory)factory;
    }

    @Deprecated
    public void setRepositoryPath(final String repositoryPath)
    {
        this.fileItemFactory.setRepository(new File(repositoryPath));
    }

    @Deprecated
    public void setSizeThreshold(int sizeThreshold)
    {
        this.fileItemFactory.setSizeThreshold(sizeThreshold);
    }
}

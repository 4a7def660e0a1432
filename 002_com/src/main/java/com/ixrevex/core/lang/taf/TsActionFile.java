package com.ixrevex.core.lang.taf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.TsImmutableMultimap;

import java.nio.file.Path;

import javax.annotation.Nullable;

/**
 * The TROY action file.
 */
public final class TsActionFile implements TsSubscriptGettable, TsImmutableObject<TsActionFile> {
    /**
     * The path fields are fixed at construction; the four nullable fields below are derived from
     * them lazily and cached.
     */
    private final TsObject code;
    private final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources;
    private final TsBoolean debug;
    private final Path sourceFilePath;
    private final TsNumber version;
    private final Path webRootDirectoryPath;

    /**
     * Filled on first use and guarded by this object's monitor, so concurrent readers see a single
     * cached value.
     */
    @Nullable
    private TsResultsString absoluteAppFilePath = null;
    @Nullable
    private TsResultsString appFile = null;
    @Nullable
    private TsResultsString appFileName = null;
    @Nullable
    private TsResultsString appFilePath = null;


    /**
     * Instantiates a TROY action file.
     *
     * @param code                action file code
     * @param dataSources         data sources for this action file
     * @param debug               enables debug information on any error
     * @param sourceFilePath      action file path
     * @param version             interpreter version for which the action file has been compiled
     * @param webRootDirectoryPath webroot directory path of the application server the action file belongs to
     */
    public TsActionFile(final TsObject code, final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources,
                        final TsBoolean debug, final Path sourceFilePath, final TsNumber version,
                        final Path webRootDirectoryPath) {
        this.code = Preconditions.checkNotNull(code);
        this.dataSources = Preconditions.checkNotNull(dataSources);
        this.debug = Preconditions.checkNotNull(debug);
        this.sourceFilePath = Preconditions.checkNotNull(sourceFilePath);
        this.webRootDirectoryPath = Preconditions.checkNotNull(webRootDirectoryPath);
        this.version = Preconditions.checkNotNull(version);
    }


    /**
     * Retrieves the absolute action file parent directory path for the current interpretation context.
     *
     * @return the absolute action file parent directory path of the current interpretation context
     */
    public final synchronized TsResultsString getAbsoluteAppFilePath() {
        // Fails with a NullPointerException if the source path has no parent, such as a bare file
        // name.
        if (absoluteAppFilePath == null) {
            absoluteAppFilePath = new TsResultsString(Preconditions.checkNotNull(sourceFilePath.getParent()).toString());
        }

        return absoluteAppFilePath;
    }


    /**
     * Retrieves the application file in its relative webroot directory path form for the current interpretation
     * context.
     *
     * @return the application file in its relative webroot directory path
     */
    public final synchronized TsResultsString getAppFile() {
        if (appFile == null) {
            // Gives a path relative to the webroot using '/' separators with a leading '/', for
            // example webroot /w and source /w/a/b.taf give "/a/b.taf".
            String appFile = webRootDirectoryPath.relativize(sourceFilePath).toString()
                    .replace(sourceFilePath.getFileSystem().getSeparator(), "/");
            // charAt(0) throws if the relative path is empty, which happens when the source path
            // equals the webroot.
            if (appFile.charAt(0) != '/') {
                appFile = '/' + appFile;
            }
            this.appFile = new TsResultsString(appFile);
        }

        return appFile;
    }


    /**
     * Retrieves the application file name for the current interpretation context.
     *
     * @return the application file name
     */
    public final synchronized TsResultsString getAppFileName() {
        if (appFileName == null) {
            Path sourceFileName = Preconditions.checkNotNull(sourceFilePath.getFileName());
            appFileName = new TsResultsString(sourceFileName.toString());
        }

        return appFileName;
    }


    /**
     * Retrieves the relative action file parent directory path for the current interpretation context.
     *
     * @return the relative action file parent directory path of the current interpretation context
     */
    public final synchronized TsResultsString getAppFilePath() {
        if (appFilePath == null) {
            String appFilePath;
            // A file directly in the webroot gets an empty relative directory, which the steps
            // below turn into "/".
            if (webRootDirectoryPath.equals(sourceFilePath.getParent())) {
                appFilePath = "";
            } else {
                Path sourceDirPath = Preconditions.checkNotNull(sourceFilePath.getParent());
                Path sourceDirRelativePath = Preconditions.checkNotNull(webRootDirectoryPath.relativize(sourceDirPath));
                appFilePath = sourceDirRelativePath.toString();
            }
            // The separator is appended before being turned into '/', so the result always ends in
            // '/'. For example /w/a/b.taf gives "a/", then "/a/".
            if (!appFilePath.endsWith(sourceFilePath.getFileSystem().getSeparator())) {
                appFilePath += sourceFilePath.getFileSystem().getSeparator();
            }
            appFilePath = appFilePath.replace(sourceFilePath.getFileSystem().getSeparator(), "/");
            // An empty path has already become "/" by this point, so charAt(0) cannot fail here.
            if (appFilePath.charAt(0) != '/') {
                appFilePath = '/' + appFilePath;
            }
            this.appFilePath = new TsResultsString(appFilePath);
        }

        return appFilePath;
    }


    /**
     * Retrieves the action file code.
     *
     * @return action file code
     */
    public final TsObject getCode() {
        return code;
    }


    /**
     * Retrieves the data sources for this action file.
     *
     * @return the data sources data structure
     */
    public final TsImmutableMultimap<TsString, TsDataSourceParameters> getDataSources() {
        return dataSources;
    }


    /**
     * Retrieves whether the debug information on any unexpected error has been enabled.
     *
     * @return whether the debug information on any unexpected error has been enabled
     */
    public final TsBoolean getDebug() {
        return debug;
    }


    /**
     * Subscripts reach the public getters by reflection, so the lazily derived paths are computed
     * on first script access too.
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }


    /**
     * Retrieves the interpreter version for which the action file has been compiled.
     *
     * @return the interpreter version for which the action file has been compiled
     */
    public final TsNumber getVersion() {
        return version;
    }


    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object
     */
    @Override
    public String toString() {
        // This calls the synchronized getter, so toString fills and caches the appFile value as a
        // side effect.
        return MoreObjects.toStringHelper(this)
                .add("appFile", getAppFile().asString())
                .toString();
    }
}

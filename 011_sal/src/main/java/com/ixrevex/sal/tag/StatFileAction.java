/*
 * Looks up one path on a file system opened from an optional connection URL and returns its
 * details as a one-row array with the columns Name, Type, Length, LastModified and Hidden. Type is
 * D for a directory, F for a regular file and U otherwise. A path that does not exist gives an
 * empty array instead of an error.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.io.FileSystem;

import javax.annotation.Nullable;

/**
 * We return some of the same data as stat(1): filename, size and
 * last modified time.
 */

final class StatFileAction
    extends TsBinaryTag<TsString, TsString>
{
    public StatFileAction()
    {
        // The second parameter, connection_url, is keyword-only and optional.
        super(new TsGenericFormalParameter<TsString>(TsString.class,
                                                     TsString.valueOf("name")),
              new TsGenericFormalParameter<TsString>(TsString.class,
                                                     TsString.valueOf("connection_url"),
                                                     TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
              SalLogMarkers.STATFILE_ACTION);
    }
    
    @Override
    protected TsResults
    _call(final TsInterpreter interpreter,
          final TsString name,
          @KeywordOnly @Nullable final TsString connection_url)
    {
        // A blank name is rejected before any file system is opened.
        Preconditions.checkNotBlank(name);

        final FileSystem.DirectoryEntry dentry;

        // The file system is closed when this block ends, so everything later reads only from
        // dentry.
        try (FileSystem fileSystem = FileSystem.open(((connection_url != null) ?
                                                      connection_url.asString() :
                                                      null)))
        {
            // stat returns an Optional; orNull turns an absent entry into null.
            dentry = fileSystem.stat(interpreter, name.asString()).orNull();
            
            if (dentry == null) {
                return FILE_DOES_NOT_EXIST;
            }
        }

        final TsArray.Builder stbufBuilder = TsArray.builder();

        // Column names are added in the same order as the cells below, and the two orders must
        // stay matched.
        stbufBuilder.addColumnName(NAME)
                    .addColumnName(TYPE)
                    .addColumnName(LENGTH)
                    .addColumnName(LAST_MODIFIED)
                    .addColumnName(HIDDEN);

        // Exactly one row is produced per call.
        stbufBuilder.addRow();

        stbufBuilder.addCell(TsString.valueOf(dentry.getPath()));

        // Directory is tested before file; an entry that is neither is typed U.
        if (dentry.isDirectory()) {
            stbufBuilder.addCell(D);
        } else if (dentry.isFile()) {
            stbufBuilder.addCell(F);
        } else {
            stbufBuilder.addCell(U);
        }
        
        stbufBuilder.addCell(TsNumber.valueOf(dentry.getSize()));
        // The epoch milliseconds are converted to a script date-time value.
        stbufBuilder.addCell(TsDateTime.ofEpochMilli(dentry.getLastModifiedMs()));
        stbufBuilder.addCell(TsBoolean.valueOf(dentry.isHidden()));

        return TsResults.of(stbufBuilder.build());
    }
    
    /**
     * Shared empty-array result returned for every missing path.
     */
    private static final TsResults FILE_DOES_NOT_EXIST = TsResults.of(TsArray.create());

    private static final TsString D = TsString.valueOf("D");
    private static final TsString F = TsString.valueOf("F");
    private static final TsString HIDDEN = TsString.valueOf("Hidden");
    private static final TsString LAST_MODIFIED = TsString.valueOf("LastModified");
    private static final TsString LENGTH = TsString.valueOf("Length");
    private static final TsString NAME = TsString.valueOf("Name");
    private static final TsString TYPE = TsString.valueOf("Type");
    private static final TsString U = TsString.valueOf("U");
}

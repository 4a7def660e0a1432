/*
 * Wraps one column's metadata for drag and drop, refusing null, and renders it as a text tag whose
 * kind depends on the drag action.
 */
package com.ixrevex.terascribe.model.data_source.transfer;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.model.data_source.ColumnMetaData;

import java.awt.dnd.DnDConstants;
import java.io.Serializable;

public final class ColumnMetaDataTransfer implements Serializable {
    
    private final ColumnMetaData columnMetaData;
    
    public ColumnMetaDataTransfer(final ColumnMetaData columnMetaData) {
        this.columnMetaData = Preconditions.checkNotNull(columnMetaData);
    }
    
    public ColumnMetaData getColumnMetaData() {
        return columnMetaData;
    }
    
    /**
     * A copy gives a COLUMN tag and a move gives an ARG tag, both quoting "table.column". Any
     * other action, such as a link, gives absent.
     */
    public Optional<String> toTransferString(final int dragAction) {
        switch (dragAction) {
        case DnDConstants.ACTION_COPY:
            return Optional.of("<@COLUMN \"" + columnMetaData.getTable() + "." + columnMetaData.getColumn() + "\">");
        case DnDConstants.ACTION_MOVE:
            return Optional.of("<@ARG \"" + columnMetaData.getTable() + "." + columnMetaData.getColumn() + "\">");
        default:
            return Optional.absent();
        }
    }
}

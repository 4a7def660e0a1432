/*
 * Archives a collection as its element type plus each element under one repeated field. It
 * rebuilds the collection with an Unarchiver that gathers those fields, converts the elements to
 * the stored type and hands them to a subclass builder. Fields it does not know are passed to the
 * extensible base unarchiver.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.ExtensibleArchiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

abstract class TsCollectionArchiver<TsCollectionT extends TsCollection<? extends TsObject>>
	extends ExtensibleArchiver<TsCollectionT>
{
    /**
     * Field numbers shared by the writer and the reader; they must stay fixed, or archived
     * collections can no longer be read back.
     */
    protected abstract static class FieldNumbers {

        public static final int ELEMENT_TYPE = 2;
        public static final int ELEMENT = 10;
    }


    /**
     * Gathers fields as the base reader delivers them, and builds the collection once every field
     * has been read.
     */
    protected abstract class Unarchiver extends ExtensibleArchiver<TsCollectionT>.Unarchiver {

        protected Unarchiver(final ArchiveReader reader) {
            super(reader);
        }

        @Override
        protected final TsCollectionT _build() {
            // The element type is required even for an empty collection; an archive without it is
            // rejected.
            if (elementType == null) {
                throw new TsArchiveIoException("missing element type");
            }
            final List<TsObject> typedElements;
            // Conversion with to(elementType) runs only when there are elements and the type is
            // narrower than TsObject. Otherwise the gathered list is passed on unchanged.
            if (!elements.isEmpty()) {
                if (elementType != TsObject.class) {
                    typedElements = new ArrayList<>(elements.size());
                    for (final TsObject element : elements) {
                        typedElements.add(element.to(elementType));
                    }
                }
                else {
                    typedElements = elements;
                }
            }
            else {
                typedElements = elements;
            }
            return _build(typedElements, elementType);
        }

        /**
         * Subclass hook that receives elements already converted to elementType, in archive order.
         */
        protected abstract TsCollectionT _build(
            final List<TsObject> elements, final Class<? extends TsObject> elementType);

        @Override
        protected void _unarchive(final int tag) {
            switch (ArchiveReader.getTagFieldNumber(tag)) {
            case FieldNumbers.ELEMENT_TYPE:
                elementType = reader.readTsObjectType(tag);
                break;
            case FieldNumbers.ELEMENT:
                // Elements are appended in the order they appear, which is the forEach order used
                // when writing, so the original order survives.
                elements.add(reader.readTsObject(tag));
                break;
            default:
                // Tags that are not collection fields go to the base Unarchiver.
                super._unarchive(tag);
                break;
            }
        }

        private final List<TsObject> elements = new ArrayList<>();
        /**
         * Stays null until an ELEMENT_TYPE field is read; if it is still null, _build rejects the
         * archive.
         */
        private @Nullable Class<? extends TsObject> elementType = null;
    }


	@Override
	public void _archive(final TsCollectionT collection, final ArchiveWriter writer) {
        // The element type is written before the elements. The reader does not depend on this
        // order, because conversion waits until _build.
        writer.writeTsObjectType(FieldNumbers.ELEMENT_TYPE, collection.elementType());
        collection.forEach(element -> writer.writeTsObject(FieldNumbers.ELEMENT, element));
	}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:

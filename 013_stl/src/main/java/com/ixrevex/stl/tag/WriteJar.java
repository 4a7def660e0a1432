/*
 * Writes a jar file at the given path from a map of entry names to byte contents, optionally with
 * a manifest built from a multimap of main attributes. The manifest is assembled first, because
 * JarOutputStream takes it in its constructor and writes it before any entry. Each map entry then
 * becomes one jar entry, written in the map's iteration order.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;

final class WriteJar extends TsNativeMethodTag {

    WriteJar() { super(StlLogMarkers.WRITEJAR); }

    public void call(
            final TsImmutableMap<TsObject, TsObject> contents,
            final TsString jar_file_path,
            @Nullable final TsImmutableMultimap<TsObject, TsObject> manifest) {
        final Manifest jarManifest;
        if (null != manifest) {
            jarManifest = new Manifest();
            final Attributes mainAttributes = jarManifest.getMainAttributes();
            // Attributes holds one value per name, so when the multimap repeats a key, the value
            // iterated last replaces the earlier ones.
            for (final Map.Entry<TsObject, TsObject> attribute : manifest.entries()) {
                mainAttributes.putValue(TsString.valueOf(attribute.getKey()).asString(),
                                        TsString.valueOf(attribute.getValue()).asString());
            }
        } else {
            jarManifest = null;
        }
        // Resources close in reverse order, so the jar stream closes first and finishes the
        // archive before the file stream closes; an existing file at the path is overwritten.
        try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(jar_file_path.asString()));
             final JarOutputStream jarOutputStream = (null != jarManifest)
                                                     ? new JarOutputStream(fileOutputStream, jarManifest)
                                                     : new JarOutputStream(fileOutputStream)) {
            for (final Map.Entry<TsObject, TsObject> entry : contents.entries()) {
                final JarEntry jarEntry = new JarEntry(TsString.valueOf(entry.getKey()).asString());
                final TsByteBuffer entryBytes = entry.getValue().to(TsByteBuffer.class);
                // The declared size must match the bytes written; otherwise ZipOutputStream throws
                // a ZipException, an IOException, when the entry closes.
                jarEntry.setSize(entryBytes.size());
                // putNextEntry also closes the previous entry, so no explicit closeEntry is needed
                // between iterations.
                jarOutputStream.putNextEntry(jarEntry);
                IOUtils.write(entryBytes.asArray(), jarOutputStream);
            }
        } catch (final IOException ioex) {
            // I/O failures, including size mismatches, surface as interpreter exceptions rather
            // than checked IOExceptions.
            throw TsException.wrap(ioex);
        }
    }
}

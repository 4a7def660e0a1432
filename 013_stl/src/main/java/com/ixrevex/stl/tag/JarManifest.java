/*
 * Reads the main attributes of a JAR file's manifest and returns them as an immutable multimap
 * from attribute name to value. Both keys and values are TsString and compare case- and
 * type-insensitively. call opens the JAR, looks up the manifest entry and returns an empty
 * multimap when there is none. Otherwise it parses the manifest and copies each name/value pair.
 * Any IOException from opening or reading is rethrown wrapped as a TS exception.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.annotation.Nullable;

final class JarManifest extends TsNativeMethodTag {
  
  JarManifest() {
    super(StlLogMarkers.JARMANIFEST);
  }
  
  public TsImmutableMultimap<TsString, TsString> call(
      final TsInterpreter interpreter,
      final TsString jar_file_path,
      @Nullable final TsText verify) {

    _info(interpreter, "{}", jar_file_path.asString());

    // try-with-resources closes the JarFile on every path, including the early empty return. When
    // verify is omitted, the JarFile is opened with verification on; a verify text that parses to
    // false turns it off.
    try (final JarFile jarFile = new JarFile(
      new File(jar_file_path.asString()),
      verify != null
          ? TsBoolean.valueOf(verify).asBoolean()
          : true)) {
            
      final JarEntry manifestJarEntry = jarFile.getJarEntry(
        JarFile.MANIFEST_NAME);
      
      // A JAR with no manifest is not an error. The caller gets an empty multimap built with the
      // same sensitivities and types as the filled one, so both cases can be handled alike.
      if (manifestJarEntry == null) {
        
        return TsImmutableMultimap.of(
            Optional.absent(),
            Sensitivity.CASE_AND_TYPE_INSENSITIVE,
            TsString.class,
            Sensitivity.CASE_AND_TYPE_INSENSITIVE,
            TsString.class);
        
      }
      
      try (final InputStream manifestInputStream = jarFile.getInputStream(
          manifestJarEntry)) {
            
        final Manifest manifest = new Manifest(manifestInputStream);
        
        final TsImmutableMultimap.Builder<
            TsString,
            TsString> builder = TsImmutableMultimap.builder(
              Sensitivity.CASE_AND_TYPE_INSENSITIVE,
              TsString.class,
              Sensitivity.CASE_AND_TYPE_INSENSITIVE,
              TsString.class);
              
        for (final java.util.Map.Entry<java.lang.Object, java.lang.Object> entry
            : manifest.getMainAttributes().entrySet()) {
              
          // Attributes stores Object keys and values, so these two checks skip any entry that is
          // not a Name with a String value rather than letting the casts below fail.
          if (!(entry.getKey() instanceof Attributes.Name)) {
            
            continue;
            
          }

          if (!(entry.getValue() instanceof String)) {
            
            continue;
            
          }

          builder.put(                            
              TsString.valueOf(
                  ((Attributes.Name) entry.getKey()).toString()),
              TsString.valueOf((String) entry.getValue()));
              
        }
        
        return builder.build();
      }
    
    } catch (final IOException e) {
      
      throw TsException.wrap(e);
      
    }
      
  }
  
  

}

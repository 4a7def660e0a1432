/*
 * Exposes the Archiver that serializes the implementing object.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.archiver.Archiver;

public interface Archivable {

    Archiver getArchiver();
}

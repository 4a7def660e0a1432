/*
 * Registers two archivers: the script top-level scope archiver and a DOM document archiver. Ids
 * holds their numeric identifiers.
 */
package com.ixrevex.stl.archiver;

import com.ixrevex.core.archiver.ArchiverRegistry;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.util.TsScriptScope;

public final class StlArchivers {
    public static final class Ids {
        /**
         * The DOCUMENT value is what the registered DOM archiver reports as its id.
         */
        public static final int SCRIPT_TOP_LEVEL_SCOPE = 1001;

        @Deprecated
        public static final int DOCUMENT = 1002;
    }

    // -----------------------------------------------------------------------------------------------------------------
    public static void register(final ArchiverRegistry registry) {
        registry.registerArchiver(TsScriptScope.getArchiverStatic());
        // The subclass changes only getId, so the archiver reports DOCUMENT while the DOM document
        // archiver supplies the rest of its behaviour. It is still registered although DOCUMENT is
        // deprecated.
        registry.registerArchiver(new TsDomDocument.TsDomDocumentArchiver() {
            public int getId() {
                return Ids.DOCUMENT;
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------
    private StlArchivers() {
        // DO NOTHING
    }
}

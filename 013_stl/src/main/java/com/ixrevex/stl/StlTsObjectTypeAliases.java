/*
 * Registers the script type names "treenode" and "uuid" for TsTreeNode and TsUuid.
 * StlBundleActivator calls register once during start.
 */
package com.ixrevex.stl;

import com.ixrevex.core.lang.TsObjectTypeAliasRegistry;
import com.ixrevex.stl.util.TsTreeNode;
import com.ixrevex.stl.util.TsUuid;

final class StlTsObjectTypeAliases {
    public static void register(final TsObjectTypeAliasRegistry registry) {
        // Each call passes an array of names, so one type can take several aliases.
        registry.registerConcreteTypeAlias(TsTreeNode.class, new String[] { "treenode" });
        registry.registerConcreteTypeAlias(TsUuid.class, new String[] { "uuid" });
    }

    // -----------------------------------------------------------------------------------------------------------------
    private StlTsObjectTypeAliases() {
        // DO NOTHING
    }
}

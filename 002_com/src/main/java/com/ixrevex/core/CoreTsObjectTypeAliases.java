/*
 * Maps the script language's type names to the Java types behind them by filling a
 * TsObjectTypeAliasRegistry for the core activator. Concrete classes and interfaces go through
 * separate registry methods, so the registry can tell a name for one class from a name for an
 * interface type. A single call can give a type several names, and every name is a lowercase word
 * without separators.
 */
package com.ixrevex.core;

import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsObjectTypeAliasRegistry;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.core.util.TsMutableMap;
import com.ixrevex.core.util.TsMutableMultimap;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsQueue;
import com.ixrevex.core.util.TsStack;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.TsUnorderedList;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.xml.dom.TsDomDocument;

final class CoreTsObjectTypeAliases {

    /**
     * Specific container variants such as mutablemap and immutableorderedlist are concrete
     * aliases. The general names map, multimap, list, orderedlist and unorderedlist are interface
     * aliases.
     */
    public static void register(final TsObjectTypeAliasRegistry registry) {
        registry.registerConcreteTypeAlias(TsArray.class, "array");
        registry.registerConcreteTypeAlias(TsBoolean.class, "boolean");
        registry.registerConcreteTypeAlias(TsCredentials.class, "credentials");
        registry.registerConcreteTypeAlias(TsDataSourceParameters.class, "datasource");
        registry.registerConcreteTypeAlias(TsDateTimeFormatter.class, "dateformatter");
        registry.registerConcreteTypeAlias(TsDateTime.class, "datetime");
        // Two names in one call bind the same class, so document and dom both resolve to
        // TsDomDocument.
        registry.registerConcreteTypeAlias(TsDomDocument.class, "document", "dom");
        registry.registerConcreteTypeAlias(TsImmutableOrderedList.class, "immutableorderedlist");
        registry.registerConcreteTypeAlias(TsImmutableMap.class, "immutablemap");
        registry.registerConcreteTypeAlias(TsImmutableMultimap.class, "immutablemultimap");
        registry.registerConcreteTypeAlias(TsImmutableUnorderedList.class, "immutableunorderedlist");
        // instance and object both resolve to TsInstance.
        registry.registerConcreteTypeAlias(TsInstance.class, "instance", "object");
        registry.registerConcreteTypeAlias(TsLogFormat.class, "logformatter");
        registry.registerConcreteTypeAlias(TsMutableOrderedList.class, "mutableorderedlist");
        registry.registerConcreteTypeAlias(TsMutableMap.class, "mutablemap");
        registry.registerConcreteTypeAlias(TsMutableMultimap.class, "mutablemultimap");
        registry.registerConcreteTypeAlias(TsMutableUnorderedList.class, "mutableunorderedlist");
        registry.registerConcreteTypeAlias(TsNull.class, "null");
        registry.registerConcreteTypeAlias(TsNumber.class, "number");
        // queue and stack are interface aliases even though they sit among the concrete entries,
        // so the order in this method does not group entries by kind.
        registry.registerInterfaceTypeAlias(TsQueue.class, "queue");
        registry.registerInterfaceTypeAlias(TsStack.class, "stack");
        registry.registerConcreteTypeAlias(TsString.class, "string");
        // tml names TsCompiledTmlString, a different class from TsString, which is aliased as
        // string.
        registry.registerConcreteTypeAlias(TsCompiledTmlString.class, "tml");
        registry.registerConcreteTypeAlias(TsUndefined.class, "undefined");
        registry.registerConcreteTypeAlias(TsVersion.class, "version");
        // any is an interface alias for TsObject, not a concrete class.
        registry.registerInterfaceTypeAlias(TsObject.class, "any");
        registry.registerInterfaceTypeAlias(TsContainer.class, "container");
        registry.registerInterfaceTypeAlias(TsMap.class, "map");
        registry.registerInterfaceTypeAlias(TsMultimap.class, "multimap");
        registry.registerInterfaceTypeAlias(TsList.class, "list");
        registry.registerInterfaceTypeAlias(TsOrderedList.class, "orderedlist");
        registry.registerInterfaceTypeAlias(TsUnorderedList.class, "unorderedlist");
        registry.registerInterfaceTypeAlias(TsText.class, "text");
    }

    private CoreTsObjectTypeAliases() {
    }

}

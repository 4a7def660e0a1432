/*
 * Exposes the readable attributes of the platform MBean server as a map from name strings to text,
 * and a tag that returns either the whole map or one entry from it. getStatusMap walks every
 * registered MBean and each of its attributes, converts each value through ObjectConverter and
 * keeps only values that become TsText. Each failure is logged at debug level and skipped. The map
 * is rebuilt on every tag call, so each call sees current attribute values.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsIllegalConversionException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.management.ManagementFactory;

import javax.annotation.Nullable;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;

final class Status extends TsUnaryTag<TsString> {

    /**
     * Each key is the MBean's canonical name plus ",attribute=" and the attribute name, for
     * example "java.lang:type=Runtime,attribute=Uptime".
     */
    static TsImmutableMap<TsString,TsText> getStatusMap (final TsInterpreter interpreter) {

        // Keys are built case- and type-insensitive, so the lookup in _call need not match the
        // exact case of the canonical name. Values are kept case- and type-sensitive.
        final TsImmutableMap.Builder<TsString,TsText> mapBuilder = TsImmutableMap.builder(
            Sensitivity.CASE_AND_TYPE_INSENSITIVE, TsString.class,
            Sensitivity.CASE_AND_TYPE_SENSITIVE, TsText.class
        );

        final MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        // Passing null for both the name pattern and the query selects every registered MBean.
        final java.util.Set<ObjectName> mbeanNames = mbeanServer.queryNames(null, null);

        for (final ObjectName mbeanName : mbeanNames) {

            final MBeanInfo mbeanInfo;

            try {
                mbeanInfo = mbeanServer.getMBeanInfo(mbeanName);
            } catch (IntrospectionException | InstanceNotFoundException | ReflectionException e) {
                interpreter.getCurrentLogger()
                    .debug("error getting mbean info for {}", mbeanName, e);
                // An MBean that cannot be introspected, for instance one unregistered between the
                // query and this call, is skipped rather than failing the whole map.
                continue;
            }

            for (final MBeanAttributeInfo mbeanAttribute :
                mbeanInfo.getAttributes())
            {

                final java.lang.Object mbeanAttributeValue;

                try {
                    mbeanAttributeValue =
                        mbeanServer.getAttribute(mbeanName, mbeanAttribute.getName());
                } catch (AttributeNotFoundException | InstanceNotFoundException |
                    MBeanException | ReflectionException
                    | RuntimeMBeanException e)
                {
                    interpreter.getCurrentLogger()
                        .debug(
                            "error getting mbean attribute {} from {}",
                            mbeanAttribute,
                            mbeanName
                        );
                    // Only this attribute is skipped; the remaining attributes of the same MBean
                    // are still collected.
                    continue;
                }

                // A null attribute value produces neither an entry nor a log message.
                if (mbeanAttributeValue != null) {

                    try {

                        final TsObject tsMbeanAttributeValue =
                            ObjectConverter.convert(
                                interpreter,
                                mbeanAttributeValue,
                                TsObject.class
                            );

                        // Only text results are stored. Values that convert to some other TsObject
                        // kind fall through to the debug log below, and so do values whose
                        // conversion throws TsIllegalConversionException.
                        if (tsMbeanAttributeValue instanceof TsText) {
                            mapBuilder.put(
                                TsString.valueOf(
                                    mbeanName.getCanonicalName() + ",attribute=" +
                                        mbeanAttribute.getName()
                                ),
                                (TsText)tsMbeanAttributeValue
                            );
                            // Skips the debug log that follows, since this value was stored
                            // successfully.
                            continue;
                        }

                    } catch (TsIllegalConversionException e) {
                        /* ignore */
                    }

                    interpreter.getCurrentLogger()
                        .debug(
                            "error converting value of mbean attribute {} from {}: {}",
                            mbeanAttribute,
                            mbeanName,
                            mbeanAttributeValue.getClass().getCanonicalName()
                        );

                }

            }

        }

        return mapBuilder.build();

    }

    public Status () {
        super(
            new TsGenericFormalParameter(
                TsString.class,
                TsString.valueOf("key"),
                TsGenericFormalParameter.FLAGS_OPTIONAL
            ),
            StlLogMarkers.STATUS
        );
    }

    @Override
    protected TsResults _call(
        final TsInterpreter interpreter,
        @Nullable final TsString key
    ) {

        final TsImmutableMap<TsString,TsText> map = getStatusMap(interpreter);

        // When the optional key is omitted, the whole map is returned.
        if (key == null) {
            return TsResults.of(map);
        }

        final TsText value = map.get(key);

        // An unknown key raises an error rather than yielding undefined.
        if (value == null) {
            throw new TsIllegalArgumentException(
                String.format("unknown status key '%s'", key.asString())
            );
        }

        return TsResults.of(value);

    }

}

/*
 * Holds, as one compile-time constant string, a list of OSGi framework and Java platform packages
 * with their versions, written in the OSGi Export-Package header syntax and meant for bundles on
 * macOS. Each entry is a package name, optionally followed by a version attribute and a uses
 * directive that names the other packages it depends on. The list ends with a com.apple entry.
 */
package com.ixrevex.osgi;

/**
 * The class only holds the constant; no code shown here builds, edits or reads the string. The
 * text block ends each line with a backslash, so the lines join into one line with no newline
 * characters. The ", " before each backslash stays in the value, because the backslash keeps that
 * space from counting as trailing whitespace. The block removes the indentation that all lines
 * share, so the javax.management.timer, javax.naming and javax.naming.directory lines each keep
 * one extra leading space. Uses values are quoted and contain commas, so any parser of this string
 * must split entries only on commas outside quotes.
 */
public final class OsgiFramework
{
    /**
     * System packages exported to bundles on macOS.
     */
    private static final String MAC_SYSTEM_PACKAGES = """
            org.osgi.dto; version=1.0.0, \
            org.osgi.framework; version=1.8.0, \
            org.osgi.framework.dto; version=1.8.0, \
            org.osgi.framework.hooks.bundle; version=1.1.0, \
            org.osgi.framework.hooks.resolver; version=1.0.0, \
            org.osgi.framework.hooks.service; version=1.1.0, \
            org.osgi.framework.hooks.weaving; version=1.1.0, \
            org.osgi.framework.launch; version=1.2.0, \
            org.osgi.framework.namespace; version=1.1.0, \
            org.osgi.framework.startlevel; version=1.0.0, \
            org.osgi.framework.startlevel.dto; version=1.0.0, \
            org.osgi.framework.wiring; version=1.2.0, \
            org.osgi.framework.wiring.dto; version=1.2.0, \
            org.osgi.resource; version=1.0.0, \
            org.osgi.resource.dto; version=1.0.0, \
            org.osgi.service.packageadmin; version=1.2.0, \
            org.osgi.service.resolver; version=1.0.0, \
            org.osgi.service.startlevel; version=1.1.0, \
            org.osgi.service.url; version=1.0.0, \
            org.osgi.util.tracker; version=1.5.1, \
            javax.accessibility;version="0.0.0.1_008_JavaSE";uses:="javax.swing.text", \
            javax.activation;version="0.0.0.1_008_JavaSE", \
            javax.activity;version="0.0.0.1_008_JavaSE", \
            javax.annotation;version="0.0.0.1_008_JavaSE", \
            javax.annotation.processing;version="0.0.0.1_008_JavaSE";uses:="javax.lang.model,javax.lang.model.element,javax.lang.model.util,javax.tools", \
            javax.crypto;version="0.0.0.1_008_JavaSE", \
            javax.crypto.interfaces;version="0.0.0.1_008_JavaSE", \
            javax.crypto.spec;version="0.0.0.1_008_JavaSE", \
            javax.imageio;version="0.0.0.1_008_JavaSE";uses:="javax.imageio.event,javax.imageio.metadata,javax.imageio.spi,javax.imageio.stream", \
            javax.imageio.event;version="0.0.0.1_008_JavaSE";uses:="javax.imageio", \
            javax.imageio.metadata;version="0.0.0.1_008_JavaSE";uses:="javax.imageio,org.w3c.dom", \
            javax.imageio.plugins.bmp;version="0.0.0.1_008_JavaSE";uses:="javax.imageio", \
            javax.imageio.plugins.jpeg;version="0.0.0.1_008_JavaSE";uses:="javax.imageio", \
            javax.imageio.spi;version="0.0.0.1_008_JavaSE";uses:="javax.imageio,javax.imageio.metadata,javax.imageio.stream", \
            javax.imageio.stream;version="0.0.0.1_008_JavaSE", \
            javax.jws;version="0.0.0.1_008_JavaSE", \
            javax.jws.soap;version="0.0.0.1_008_JavaSE", \
            javax.lang.model;version="0.0.0.1_008_JavaSE";uses:="javax.lang.model.element", \
            javax.lang.model.element;version="0.0.0.1_008_JavaSE";uses:="javax.lang.model,javax.lang.model.type", \
            javax.lang.model.type;version="0.0.0.1_008_JavaSE";uses:="javax.lang.model,javax.lang.model.element", \
            javax.lang.model.util;version="0.0.0.1_008_JavaSE";uses:="javax.annotation.processing,javax.lang.model,javax.lang.model.element,javax.lang.model.type", \
            javax.management;version="0.0.0.1_008_JavaSE";uses:="javax.management.loading", \
            javax.management.loading;version="0.0.0.1_008_JavaSE";uses:="javax.management", \
            javax.management.modelmbean;version="0.0.0.1_008_JavaSE";uses:="javax.management,javax.management.loading", \
            javax.management.monitor;version="0.0.0.1_008_JavaSE";uses:="javax.management", \
            javax.management.openmbean;version="0.0.0.1_008_JavaSE";uses:="javax.management", \
            javax.management.relation;version="0.0.0.1_008_JavaSE";uses:="javax.management", \
            javax.management.remote;version="0.0.0.1_008_JavaSE";uses:="javax.management,javax.security.auth", \
            javax.management.remote.rmi;version="0.0.0.1_008_JavaSE";uses:="javax.management,javax.management.remote,javax.rmi.CORBA,javax.security.auth,org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable", \
             javax.management.timer;version="0.0.0.1_008_JavaSE";uses:="javax.management", \
             javax.naming;version="0.0.0.1_008_JavaSE", \
             javax.naming.directory;version="0.0.0.1_008_JavaSE";uses:="javax.naming", \
            javax.naming.event;version="0.0.0.1_008_JavaSE";uses:="javax.naming,javax.naming.directory", \
            javax.naming.ldap;version="0.0.0.1_008_JavaSE";uses:="javax.naming,javax.naming.directory,javax.naming.event,javax.net.ssl", \
            javax.naming.spi;version="0.0.0.1_008_JavaSE";uses:="javax.naming,javax.naming.directory", \
            javax.net;version="0.0.0.1_008_JavaSE", \
            javax.net.ssl;version="0.0.0.1_008_JavaSE";uses:="javax.net,javax.security.cert", \
            javax.print;version="0.0.0.1_008_JavaSE";uses:="javax.print.attribute,javax.print.event", \
            javax.print.attribute;version="0.0.0.1_008_JavaSE", \
            javax.print.attribute.standard;version="0.0.0.1_008_JavaSE";uses:="javax.print.attribute", \
            javax.print.event;version="0.0.0.1_008_JavaSE";uses:="javax.print,javax.print.attribute", \
            javax.rmi;version="0.0.0.1_008_JavaSE", \
            javax.rmi.CORBA;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.CORBA_2_3.portable,org.omg.SendingContext", \
            javax.rmi.ssl;version="0.0.0.1_008_JavaSE";uses:="javax.net.ssl", \
            javax.script;version="0.0.0.1_008_JavaSE", \
            javax.security.auth;version="0.0.0.1_008_JavaSE", \
            javax.security.auth.callback;version="0.0.0.1_008_JavaSE", \
            javax.security.auth.kerberos;version="0.0.0.1_008_JavaSE";uses:="javax.crypto,javax.security.auth", \
            javax.security.auth.login;version="0.0.0.1_008_JavaSE";uses:="javax.security.auth,javax.security.auth.callback", \
            javax.security.auth.spi;version="0.0.0.1_008_JavaSE";uses:="javax.security.auth,javax.security.auth.callback,javax.security.auth.login", \
            javax.security.auth.x500;version="0.0.0.1_008_JavaSE";uses:="javax.security.auth", \
            javax.security.cert;version="0.0.0.1_008_JavaSE", \
            javax.security.sasl;version="0.0.0.1_008_JavaSE";uses:="javax.security.auth.callback", \
            javax.sound.midi;version="0.0.0.1_008_JavaSE", \
            javax.sound.midi.spi;version="0.0.0.1_008_JavaSE";uses:="javax.sound.midi", \
            javax.sound.sampled;version="0.0.0.1_008_JavaSE", \
            javax.sound.sampled.spi;version="0.0.0.1_008_JavaSE";uses:="javax.sound.sampled", \
            javax.sql;version="0.0.0.1_008_JavaSE";uses:="javax.transaction.xa", \
            javax.sql.rowset;version="0.0.0.1_008_JavaSE";uses:="javax.sql,javax.sql.rowset.spi", \
            javax.sql.rowset.serial;version="0.0.0.1_008_JavaSE", \
            javax.sql.rowset.spi;version="0.0.0.1_008_JavaSE";uses:="javax.naming,javax.sql,javax.sql.rowset", \
            javax.swing;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.print,javax.print.attribute,javax.swing.border,javax.swing.colorchooser,javax.swing.event,javax.swing.filechooser,javax.swing.plaf,javax.swing.table,javax.swing.text,javax.swing.tree", \
            javax.swing.border;version="0.0.0.1_008_JavaSE";uses:="javax.swing", \
            javax.swing.colorchooser;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.event", \
            javax.swing.event;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.table,javax.swing.text,javax.swing.tree,javax.swing.undo", \
            javax.swing.filechooser;version="0.0.0.1_008_JavaSE";uses:="javax.swing", \
            javax.swing.plaf;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.swing,javax.swing.border,javax.swing.filechooser,javax.swing.text,javax.swing.tree", \
            javax.swing.plaf.basic;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.swing,javax.swing.border,javax.swing.colorchooser,javax.swing.event,javax.swing.filechooser,javax.swing.plaf,javax.swing.table,javax.swing.text,javax.swing.tree", \
            javax.swing.plaf.metal;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.border,javax.swing.event,javax.swing.filechooser,javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree", \
            javax.swing.plaf.multi;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.swing,javax.swing.filechooser,javax.swing.plaf,javax.swing.text,javax.swing.tree", \
            javax.swing.plaf.nimbus;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.plaf.synth", \
            javax.swing.plaf.synth;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.colorchooser,javax.swing.plaf,javax.swing.plaf.basic,javax.swing.text,javax.swing.tree", \
            javax.swing.table;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.swing,javax.swing.border,javax.swing.event,javax.swing.plaf", \
            javax.swing.text;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.print,javax.print.attribute,javax.swing,javax.swing.event,javax.swing.plaf,javax.swing.plaf.basic,javax.swing.tree,javax.swing.undo", \
            javax.swing.text.html;version="0.0.0.1_008_JavaSE";uses:="javax.accessibility,javax.swing,javax.swing.event,javax.swing.text", \
            javax.swing.text.html.parser;version="0.0.0.1_008_JavaSE";uses:="javax.swing.text,javax.swing.text.html", \
            javax.swing.text.rtf;version="0.0.0.1_008_JavaSE";uses:="javax.swing.text", \
            javax.swing.tree;version="0.0.0.1_008_JavaSE";uses:="javax.swing,javax.swing.border,javax.swing.event", \
            javax.swing.undo;version="0.0.0.1_008_JavaSE";uses:="javax.swing.event", \
            javax.tools;version="0.0.0.1_008_JavaSE";uses:="javax.annotation.processing,javax.lang.model,javax.lang.model.element", \
            javax.xml;version="0.0.0.1_008_JavaSE", \
            javax.xml.bind;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind.annotation.adapters,javax.xml.bind.attachment,javax.xml.namespace,javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax", \
            javax.xml.bind.annotation;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.parsers,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom", \
            javax.xml.bind.annotation.adapters;version="0.0.0.1_008_JavaSE", \
            javax.xml.bind.attachment;version="0.0.0.1_008_JavaSE";uses:="javax.activation", \
            javax.xml.bind.helpers;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.bind.annotation.adapters,javax.xml.bind.attachment,javax.xml.stream,javax.xml.transform,javax.xml.validation,org.w3c.dom,org.xml.sax", \
            javax.xml.bind.util;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.transform.sax", \
            javax.xml.crypto;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto.dsig.keyinfo", \
            javax.xml.crypto.dom;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto,org.w3c.dom", \
            javax.xml.crypto.dsig;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto,javax.xml.crypto.dsig.keyinfo,javax.xml.crypto.dsig.spec", \
            javax.xml.crypto.dsig.dom;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto,javax.xml.crypto.dom,javax.xml.crypto.dsig,org.w3c.dom", \
            javax.xml.crypto.dsig.keyinfo;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto", \
            javax.xml.crypto.dsig.spec;version="0.0.0.1_008_JavaSE";uses:="javax.xml.crypto", \
            javax.xml.datatype;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace", \
            javax.xml.namespace;version="0.0.0.1_008_JavaSE", \
            javax.xml.parsers;version="0.0.0.1_008_JavaSE";uses:="javax.xml.validation,org.w3c.dom,org.xml.sax,org.xml.sax.helpers", \
            javax.xml.soap;version="0.0.0.1_008_JavaSE";uses:="javax.activation,javax.xml.namespace,javax.xml.transform,javax.xml.transform.dom,org.w3c.dom", \
            javax.xml.stream;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace,javax.xml.stream.events,javax.xml.stream.util,javax.xml.transform", \
            javax.xml.stream.events;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace,javax.xml.stream", \
            javax.xml.stream.util;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace,javax.xml.stream,javax.xml.stream.events", \
            javax.xml.transform;version="0.0.0.1_008_JavaSE", \
            javax.xml.transform.dom;version="0.0.0.1_008_JavaSE";uses:="javax.xml.transform,org.w3c.dom", \
            javax.xml.transform.sax;version="0.0.0.1_008_JavaSE";uses:="javax.xml.transform,org.xml.sax,org.xml.sax.ext", \
            javax.xml.transform.stax;version="0.0.0.1_008_JavaSE";uses:="javax.xml.stream,javax.xml.transform", \
            javax.xml.transform.stream;version="0.0.0.1_008_JavaSE";uses:="javax.xml.transform", \
            javax.xml.validation;version="0.0.0.1_008_JavaSE";uses:="javax.xml.transform,org.w3c.dom,org.w3c.dom.ls,org.xml.sax", \
            javax.xml.ws;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.bind.annotation,javax.xml.namespace,javax.xml.transform,javax.xml.ws.handler,javax.xml.ws.spi,javax.xml.ws.spi.http,org.w3c.dom", \
            javax.xml.ws.handler;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace,javax.xml.ws", \
            javax.xml.ws.handler.soap;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.namespace,javax.xml.soap,javax.xml.ws.handler", \
            javax.xml.ws.http;version="0.0.0.1_008_JavaSE";uses:="javax.xml.ws", \
            javax.xml.ws.soap;version="0.0.0.1_008_JavaSE";uses:="javax.xml.soap,javax.xml.ws,javax.xml.ws.spi", \
            javax.xml.ws.spi;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind,javax.xml.namespace,javax.xml.transform,javax.xml.ws,javax.xml.ws.handler,javax.xml.ws.wsaddressing,org.w3c.dom", \
            javax.xml.ws.spi.http;version="0.0.0.1_008_JavaSE", \
            javax.xml.ws.wsaddressing;version="0.0.0.1_008_JavaSE";uses:="javax.xml.bind.annotation,javax.xml.namespace,javax.xml.transform,javax.xml.ws,org.w3c.dom", \
            javax.xml.xpath;version="0.0.0.1_008_JavaSE";uses:="javax.xml.namespace,org.xml.sax", \
            org.ietf.jgss;version="0.0.0.1_008_JavaSE", \
            org.omg.CORBA;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA.DynAnyPackage,org.omg.CORBA.ORBPackage,org.omg.CORBA.TypeCodePackage,org.omg.CORBA.portable", \
            org.omg.CORBA_2_3;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.CORBA_2_3.portable;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.CORBA.DynAnyPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA", \
            org.omg.CORBA.ORBPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA", \
            org.omg.CORBA.portable;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA_2_3.portable", \
            org.omg.CORBA.TypeCodePackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA", \
            org.omg.CosNaming;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming.NamingContextExtPackage,org.omg.CosNaming.NamingContextPackage,org.omg.PortableServer", \
            org.omg.CosNaming.NamingContextExtPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.CosNaming.NamingContextPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.CosNaming", \
            org.omg.Dynamic;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.DynamicAny;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.DynamicAny.DynAnyFactoryPackage,org.omg.DynamicAny.DynAnyPackage", \
            org.omg.DynamicAny.DynAnyFactoryPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.DynamicAny.DynAnyPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.IOP;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.IOP.CodecFactoryPackage,org.omg.IOP.CodecPackage", \
            org.omg.IOP.CodecFactoryPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.IOP.CodecPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.Messaging;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.PortableInterceptor;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.Dynamic,org.omg.IOP,org.omg.PortableInterceptor.ORBInitInfoPackage", \
            org.omg.PortableInterceptor.ORBInitInfoPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.PortableServer;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable,org.omg.PortableServer.CurrentPackage,org.omg.PortableServer.POAManagerPackage,org.omg.PortableServer.POAPackage,org.omg.PortableServer.ServantLocatorPackage,org.omg.PortableServer.portable", \
            org.omg.PortableServer.CurrentPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.PortableServer.POAManagerPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.PortableServer.POAPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.PortableServer.portable;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.PortableServer", \
            org.omg.PortableServer.ServantLocatorPackage;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.SendingContext;version="0.0.0.1_008_JavaSE";uses:="org.omg.CORBA,org.omg.CORBA.portable", \
            org.omg.stub.java.rmi;version="0.0.0.1_008_JavaSE";uses:="javax.rmi.CORBA", \
            org.w3c.dom;version="0.0.0.1_008_JavaSE", \
            org.w3c.dom.bootstrap;version="0.0.0.1_008_JavaSE";uses:="org.w3c.dom", \
            org.w3c.dom.events;version="0.0.0.1_008_JavaSE";uses:="org.w3c.dom,org.w3c.dom.views", \
            org.w3c.dom.ls;version="0.0.0.1_008_JavaSE";uses:="org.w3c.dom,org.w3c.dom.events", \
            org.w3c.dom.views;version="0.0.0.1_008_JavaSE", \
            org.xml.sax;version="0.0.0.1_008_JavaSE", \
            org.xml.sax.ext;version="0.0.0.1_008_JavaSE";uses:="org.xml.sax,org.xml.sax.helpers", \
            org.xml.sax.helpers;version="0.0.0.1_008_JavaSE";uses:="org.xml.sax", \
            com.apple.eawt;version="0.0.0.1_008_JavaSE\"""";

}

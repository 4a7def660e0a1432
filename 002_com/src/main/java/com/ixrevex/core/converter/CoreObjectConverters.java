/*
 * Fills the interpreter's object converter registry with the built-in conversions. register
 * fetches the ObjectConverterRegistry from the given Registries and makes one
 * registerObjectConverter call for each triple of source class, target class and converter
 * instance. The triples fall into three groups. Java exceptions map to TsException. Java values
 * such as boxed numbers, strings, buffers, timestamps, lists and maps map to TsObject or to Ts
 * collections. Interpreter types convert among themselves, most often into TsString, TsBoolean,
 * TsNumber and TsArray. Each converter instance is created once here, and only two of them are
 * handed a dependency taken from Registries.
 */
package com.ixrevex.core.converter;

import com.google.common.util.concurrent.UncheckedExecutionException;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilableStringWithBindings;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompiledBoolean;
import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsProperties;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.function.TsFunction;
import com.ixrevex.core.lang.macro.TsMacro;
import com.ixrevex.core.lang.tcf.TsBoundMethod;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.net.http.TsHttpResponse;
import com.ixrevex.core.net.mime.TsBinaryMimeBody;
import com.ixrevex.core.net.mime.TsMultipartMimeBody;
import com.ixrevex.core.net.mime.TsTextMimeBody;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.TsFileItem;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsCollection;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerEntry;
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
import com.ixrevex.core.util.TsUnorderedList;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;
import com.ixrevex.core.util.glob.TsGlobPattern;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.core.util.logging.TsLoggingEvent;
import com.ixrevex.core.util.regex.TsRegexPattern;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.core.xml.dom.TsDomNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.DateTimeException;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;

import javax.mail.MessagingException;

import org.xml.sax.SAXException;

/**
 * Has no fields; all of its work happens in the static register method, so nothing here needs
 * setting up before that call.
 */
public final class CoreObjectConverters {

    /**
     * Needs a Registries whose object converter registry and log marker registry can be obtained,
     * since both are read during this call; calling it twice repeats every registerObjectConverter
     * call, and what that does to an existing pair is up to ObjectConverterRegistry.
     */
    public static void register(final Registries registries) {
        // Fetched once and reused for every call below, so all entries go to the same registry
        // instance.
        final ObjectConverterRegistry registry = registries.getObjectConverterRegistry();

        // Every Java exception type in this method is paired with TsException as its target, each
        // with its own converter class.
        registry.registerObjectConverter(ArithmeticException.class, TsException.class, new ArithmeticExceptionToTsExceptionConverter());
        // ArrayIndexOutOfBoundsException and StringIndexOutOfBoundsException are subclasses of
        // IndexOutOfBoundsException, yet all three are registered separately, each with its own
        // converter.
        registry.registerObjectConverter(ArrayIndexOutOfBoundsException.class, TsException.class, new ArrayIndexOutBoundsExceptionToTsExceptionConverter());
        // BigDecimal, BigInteger and the boxed Byte, Short, Integer, Long, Float and Double all
        // target TsObject rather than TsNumber; the Double converter returns TsNumber.valueOf of
        // the primitive value, so a TsObject result can still be a number.
        registry.registerObjectConverter(BigDecimal.class, TsObject.class, new BigDecimalToTsObjectConverter());
        registry.registerObjectConverter(BigInteger.class, TsObject.class, new BigIntegerToTsObjectConverter());
        registry.registerObjectConverter(Boolean.class, TsObject.class, new BooleanToTsObjectConverter());
        registry.registerObjectConverter(Byte.class, TsObject.class, new ByteToTsObjectConverter());
        // This is java.nio ByteBuffer, distinct from the interpreter's TsByteBuffer, which appears
        // further down as source and target of TsString conversions.
        registry.registerObjectConverter(ByteBuffer.class, TsObject.class, new ByteBufferToTsObjectConverter());
        registry.registerObjectConverter(ClassNotFoundException.class, TsException.class, new ClassNotFoundExceptionToTsExceptionConverter());
        registry.registerObjectConverter(CompilerException.class, TsException.class, new CompilerExceptionToTsExceptionConverter());
        // Its converter wraps the source in a TsDateTimeException and returns it typed as
        // TsException.
        registry.registerObjectConverter(DateTimeException.class, TsException.class, new DateTimeExceptionToTsDateTimeExceptionConverter());
        registry.registerObjectConverter(Double.class, TsObject.class, new DoubleToTsObjectConverter());
        // Plain Exception gets a converter that throws IllegalArgumentException for a
        // ControlFlowException, logs a warning for anything else and returns a
        // TsUnsupportedJavaException built with the interpreter.
        registry.registerObjectConverter(Exception.class, TsException.class, new ExceptionToTsExceptionConverter());
        // ExecutionException itself is not wrapped: its converter hands getCause() to
        // TsException.wrap, so the cause becomes the TsException.
        registry.registerObjectConverter(ExecutionException.class, TsException.class, new ExecutionExceptionToTsExceptionConverter());
        // FileNotFoundException is a subclass of IOException but is registered apart from the
        // IOException entry below, with a converter of its own.
        registry.registerObjectConverter(FileNotFoundException.class, TsException.class, new FileNotFoundExceptionToTsExceptionConverter());
        registry.registerObjectConverter(Float.class, TsObject.class, new FloatToTsObjectConverter());
        // NumberFormatException, registered further down, is a subclass of
        // IllegalArgumentException and likewise has its own entry.
        registry.registerObjectConverter(IllegalArgumentException.class, TsException.class, new IllegalArgumentExceptionToTsExceptionConverter());
        registry.registerObjectConverter(IndexOutOfBoundsException.class, TsException.class, new IndexOutBoundsExceptionToTsExceptionConverter());
        registry.registerObjectConverter(Integer.class, TsObject.class, new IntegerToTsObjectConverter());
        registry.registerObjectConverter(InvocationTargetException.class, TsException.class, new InvocationTargetExceptionToTsExceptionConverter());
        registry.registerObjectConverter(IOException.class, TsException.class, new IoExceptionToTsExceptionConverter());
        // Java List and Map become mutable Ts collections, TsMutableOrderedList and TsMutableMap,
        // rather than the general TsObject used for scalar Java values.
        registry.registerObjectConverter(List.class, TsMutableOrderedList.class, new ListToTsMutableOrderedListConverter());
        registry.registerObjectConverter(Long.class, TsObject.class, new LongToTsObjectConverter());
        registry.registerObjectConverter(Map.class, TsMutableMap.class, new MapToTsMutableMapConverter());
        registry.registerObjectConverter(MessagingException.class, TsException.class, new MessagingExceptionToTsExceptionConverter());
        registry.registerObjectConverter(NoSuchConfigurationVariableException.class, TsException.class, new NoSuchConfigurationVariableExceptionToTsExceptionConverter());
        registry.registerObjectConverter(NoSuchElementException.class, TsException.class, new NoSuchElementExceptionToTsExceptionConverter());
        registry.registerObjectConverter(NoSuchVariableException.class, TsException.class, new NoSuchVariableExceptionToTsExceptionConverter());
        registry.registerObjectConverter(NumberFormatException.class, TsException.class, new NumberFormatExceptionToTsExceptionConverter());
        registry.registerObjectConverter(SAXException.class, TsException.class, new SaxExceptionToTsExceptionConverter());
        registry.registerObjectConverter(Short.class, TsObject.class, new ShortToTsObjectConverter());
        registry.registerObjectConverter(SQLException.class, TsException.class, new SqlExceptionToTsExceptionConverter());
        registry.registerObjectConverter(String.class, TsObject.class, new StringToTsObjectConverter());
        registry.registerObjectConverter(StringIndexOutOfBoundsException.class, TsException.class, new StringIndexOutBoundsExceptionToTsExceptionConverter());
        registry.registerObjectConverter(SubscriptsOutOfBoundsException.class, TsException.class, new SubscriptsOutOfBoundsExceptionToTsExceptionConverter());
        // java.sql.Timestamp is the only Java date value taken as a source here; like the other
        // Java values, it targets TsObject.
        registry.registerObjectConverter(Timestamp.class, TsObject.class, new TimestampToTsObjectConverter());
        // The same source class appears once per supported target; TsAtomicNumber is listed twice,
        // once for TsNumber and once for TsString.
        registry.registerObjectConverter(TsAtomicNumber.class, TsNumber.class, new TsAtomicNumberToTsNumberConverter());
        registry.registerObjectConverter(TsAtomicNumber.class, TsString.class, new TsAtomicNumberToTsStringConverter());
        // TsArray has four targets: TsBoolean, TsDomDocument, TsNumber and TsString.
        registry.registerObjectConverter(TsArray.class, TsBoolean.class, new TsArrayToTsBooleanConverter());
        registry.registerObjectConverter(TsArray.class, TsDomDocument.class, new TsArrayToTsDomDocumentConverter());
        registry.registerObjectConverter(TsArray.class, TsNumber.class, new TsArrayToTsNumberConverter());
        registry.registerObjectConverter(TsArray.class, TsString.class, new TsArrayToTsStringConverter());
        // The three MIME body kinds, binary here and multipart and text below, each convert only
        // to TsString in this method.
        registry.registerObjectConverter(TsBinaryMimeBody.class, TsString.class, new TsBinaryMimeBodyToTsStringConverter());
        // TsBoolean converts to TsNumber, and TsNumber converts to TsBoolean further down, so
        // booleans and numbers can be turned into each other in both directions.
        registry.registerObjectConverter(TsBoolean.class, TsNumber.class, new TsBooleanToTsNumberConverter());
        registry.registerObjectConverter(TsBoolean.class, TsString.class, new TsBooleanToTsStringConverter());
        registry.registerObjectConverter(TsBoundMethod.class, TsString.class, new TsBoundMethodToTsStringConverter());
        registry.registerObjectConverter(TsByteBuffer.class, TsString.class, new TsByteBufferToTsStringConverter());
        registry.registerObjectConverter(TsCharset.class, TsString.class, new TsCharsetToTsStringConverter());
        // Collection-like types are covered at several levels: TsCollection to TsBoolean and
        // TsNumber, TsContainer to TsArray and TsBoolean, and TsList to TsArray, so TsCollection
        // and TsContainer both have a TsBoolean entry.
        registry.registerObjectConverter(TsCollection.class, TsBoolean.class, new TsCollectionToTsBooleanConverter());
        registry.registerObjectConverter(TsCollection.class, TsNumber.class, new TsCollectionToTsNumberConverter());
        registry.registerObjectConverter(TsCompiledBoolean.class, TsString.class, new TsCompiledBooleanToTsStringConverter());
        registry.registerObjectConverter(TsCompiledNumber.class, TsString.class, new TsCompiledNumberToTsStringConverter());
        registry.registerObjectConverter(TsContainer.class, TsArray.class, new TsContainerToTsArrayConverter());
        registry.registerObjectConverter(TsContainer.class, TsBoolean.class, new TsContainerToTsBooleanConverter());
        registry.registerObjectConverter(TsContainerEntry.class, TsString.class, new TsContainerEntryToTsStringConverter());
        registry.registerObjectConverter(TsCookie.class, TsString.class, new TsCookieToTsStringConverter());
        registry.registerObjectConverter(TsCredentials.class, TsString.class, new TsCredentialsToTsStringConverter());
        registry.registerObjectConverter(TsDataSourceParameters.class, TsString.class, new TsDataSourceParametersToTsStringConverter());
        // TsDateTime converts to TsBoolean, TsNumber and TsString, and TsString converts back to
        // TsDateTime below, which gives a round trip through text.
        registry.registerObjectConverter(TsDateTime.class, TsBoolean.class, new TsDateTimeToTsBooleanConverter());
        registry.registerObjectConverter(TsDateTime.class, TsNumber.class, new TsDateTimeToTsNumberConverter());
        registry.registerObjectConverter(TsDateTime.class, TsString.class, new TsDateTimeToTsStringConverter());
        registry.registerObjectConverter(TsDateTimeFormatter.class, TsString.class, new TsDateTimeFormatterToTsStringConverter());
        registry.registerObjectConverter(TsDomNode.class, TsString.class, new TsDomNodeToTsStringConverter());
        registry.registerObjectConverter(TsEmailMessage.class, TsString.class, new TsEmailMessageToTsStringConverter());
        registry.registerObjectConverter(CompilableStringWithBindings.class, TsString.class, new TsExpressionSourceToTsStringConverter());
        // A TsFileItem can be read as a TsByteBuffer or a TsString; TsString also converts to
        // TsByteBuffer and TsByteBuffer to TsString, so bytes and text are reachable from each
        // other.
        registry.registerObjectConverter(TsFileItem.class, TsByteBuffer.class, new TsFileItemToTsByteBufferConverter());
        registry.registerObjectConverter(TsFileItem.class, TsString.class, new TsFileItemToTsStringConverter());
        registry.registerObjectConverter(TsFunction.class, TsString.class, new TsFunctionToTsStringConverter());
        registry.registerObjectConverter(TsHttpResponse.class, TsString.class, new TsHttpResponseToTsStringConverter());
        // Ordered and unordered lists convert into each other at three levels: immutable here,
        // mutable at the TsMutableOrderedList pair below, and general at TsOrderedList and
        // TsUnorderedList; each direction has its own converter and keeps the same mutability on
        // both sides.
        registry.registerObjectConverter(TsImmutableUnorderedList.class, TsImmutableOrderedList.class, new TsImmutableUnorderedListToTsImmutableOrderedListConverter());
        registry.registerObjectConverter(TsImmutableOrderedList.class, TsImmutableUnorderedList.class, new TsImmutableOrderedListToTsImmutableUnorderedListConverter());
        registry.registerObjectConverter(TsInstance.class, TsString.class, new TsInstanceToTsStringConverter());
        registry.registerObjectConverter(TsInterpretedVariable.class, TsString.class, new TsInterpretedVariableToTsStringConverter());
        registry.registerObjectConverter(TsList.class, TsArray.class, new TsListToTsArrayConverter());
        registry.registerObjectConverter(TsLoggingEvent.class, TsString.class, new TsLoggingEventToTsStringConverter());
        registry.registerObjectConverter(TsLogLevel.class, TsString.class, new TsLogLevelToTsStringConverter());
        registry.registerObjectConverter(TsMacro.class, TsString.class, new TsMacroToTsStringConverter());
        registry.registerObjectConverter(TsMap.class, TsString.class, new TsMapToTsStringConverter());
        registry.registerObjectConverter(TsMultimap.class, TsString.class, new TsMultimapToTsStringConverter());
        registry.registerObjectConverter(TsMultipartMimeBody.class, TsString.class, new TsMultipartMimeBodyToTsStringConverter());
        registry.registerObjectConverter(TsMutableOrderedList.class, TsMutableUnorderedList.class, new TsMutableOrderedListToTsMutableUnorderedListConverter());
        registry.registerObjectConverter(TsMutableUnorderedList.class, TsMutableOrderedList.class, new TsMutableUnorderedListToTsMutableOrderedListConverter());
        registry.registerObjectConverter(TsNamedActualParameter.class, TsString.class, new TsNamedActualParameterToTsStringConverter());
        // TsNull and TsUndefined each have exactly three targets, TsArray, TsBoolean and TsNumber,
        // and unlike TsZero neither has a TsString entry here.
        registry.registerObjectConverter(TsNull.class, TsArray.class, new TsNullToTsArrayConverter());
        registry.registerObjectConverter(TsNull.class, TsBoolean.class, new TsNullToTsBooleanConverter());
        registry.registerObjectConverter(TsNull.class, TsNumber.class, new TsNullToTsNumberConverter());
        // TsNumber converts to TsBoolean, TsString and TsVersion.
        registry.registerObjectConverter(TsNumber.class, TsBoolean.class, new TsNumberToTsBooleanConverter());
        registry.registerObjectConverter(TsNumber.class, TsString.class, new TsNumberToTsStringConverter());
        // A TsVersion can be made from a TsNumber or from a TsString, but converts back only to
        // TsString.
        registry.registerObjectConverter(TsNumber.class, TsVersion.class, new TsNumberToTsVersionConverter());
        // TsOptionalConfiguration and TsScope, registered below, both convert to TsImmutableMap,
        // the only target either has in this method.
        registry.registerObjectConverter(TsOptionalConfiguration.class, TsImmutableMap.class, new TsOptionalConfigurationToTsImmutableMapConverter());
        registry.registerObjectConverter(TsOrderedList.class, TsUnorderedList.class, new TsOrderedListToTsUnorderedListConverter());
        registry.registerObjectConverter(TsOrderedList.class, TsString.class, new TsOrderedListToTsStringConverter());
        registry.registerObjectConverter(TsPositionalActualParameter.class, TsString.class, new TsPositionalActualParameterToTsStringConverter());
        registry.registerObjectConverter(TsProperties.class, TsString.class, new TsPropertiesToTsStringConverter());
        // TsQueue and TsStack each convert to TsOrderedList and to TsString.
        registry.registerObjectConverter(TsQueue.class, TsOrderedList.class, new TsQueueToTsOrderedListConverter());
        registry.registerObjectConverter(TsQueue.class, TsString.class, new TsQueueToTsStringConverter());
        registry.registerObjectConverter(TsScope.class, TsImmutableMap.class, new TsScopeToTsImmutableMapConverter());
        registry.registerObjectConverter(TsStack.class, TsOrderedList.class, new TsStackToTsOrderedListConverter());
        registry.registerObjectConverter(TsStack.class, TsString.class, new TsStackToTsStringConverter());
        // This is the only entry whose target is a plain Java type rather than an interpreter
        // type; with the eighteen entries after it, TsString has nineteen targets, more than any
        // other source here.
        registry.registerObjectConverter(TsString.class, String.class, new TsStringToStringConverter());
        registry.registerObjectConverter(TsString.class, TsBoolean.class, new TsStringToTsBooleanConverter());
        registry.registerObjectConverter(TsString.class, TsByteBuffer.class, new TsStringToTsByteBufferConverter());
        registry.registerObjectConverter(TsString.class, TsCharset.class, new TsStringToTsCharsetConverter());
        // This converter receives the whole Registries, the same object register was called with.
        registry.registerObjectConverter(TsString.class, TsCompiledTmlString.class, new TsStringToTsCompiledTmlStringConverter(registries));
        registry.registerObjectConverter(TsString.class, TsDateTime.class, new TsStringToTsDateTimeConverter());
        registry.registerObjectConverter(TsString.class, TsDateTimeFormatter.class, new TsStringToTsDateTimeFormatterConverter());
        registry.registerObjectConverter(TsString.class, TsDomDocument.class, new TsStringToTsDomDocumentConverter());
        registry.registerObjectConverter(TsString.class, TsFormalParameter.class, new TsStringToTsFormalParameterConverter());
        registry.registerObjectConverter(TsString.class, TsGlobPattern.class, new TsStringToTsGlobPatternConverter());
        registry.registerObjectConverter(TsString.class, TsInterpretedVariable.class, new TsStringToTsInterpretedVariableConverter());
        registry.registerObjectConverter(TsString.class, TsLogFormat.class, new TsStringToTsLogFormatConverter());
        registry.registerObjectConverter(TsString.class, TsLogLevel.class, new TsStringToTsLogLevelConverter());
        // getLogMarkerRegistry is called once, at registration, and its result is passed to the
        // converter's constructor; apart from the TsCompiledTmlString entry above, this is the
        // only converter built with an argument.
        registry.registerObjectConverter(TsString.class, TsLogMarker.class, new TsStringToTsLogMarkerConverter(registries.getLogMarkerRegistry()));
        // TsString converts to the parsed interpreter types in this stretch, including number,
        // regex pattern, URL, version and zone id, each with its own converter.
        registry.registerObjectConverter(TsString.class, TsNumber.class, new TsStringToTsNumberConverter());
        registry.registerObjectConverter(TsString.class, TsRegexPattern.class, new TsStringToTsRegexPatternConverter());
        registry.registerObjectConverter(TsString.class, TsUrl.class, new TsStringToTsUrlConverter());
        registry.registerObjectConverter(TsString.class, TsVersion.class, new TsStringToTsVersionConverter());
        registry.registerObjectConverter(TsString.class, TsZoneId.class, new TsStringToTsZoneIdConverter());
        registry.registerObjectConverter(TsTextMimeBody.class, TsString.class, new TsTextMimeBodyToTsStringConverter());
        registry.registerObjectConverter(TsUndefined.class, TsArray.class, new TsUndefinedToTsArrayConverter());
        registry.registerObjectConverter(TsUndefined.class, TsBoolean.class, new TsUndefinedToTsBooleanConverter());
        registry.registerObjectConverter(TsUndefined.class, TsNumber.class, new TsUndefinedToTsNumberConverter());
        registry.registerObjectConverter(TsUnorderedList.class, TsOrderedList.class, new TsUnorderedListToTsOrderedListConverter());
        registry.registerObjectConverter(TsUnorderedList.class, TsString.class, new TsUnorderedListToTsStringConverter());
        registry.registerObjectConverter(TsVersion.class, TsString.class, new TsVersionToTsStringConverter());
        // TsZero has eleven targets, more than TsNull or TsUndefined. Besides TsArray, TsBoolean,
        // TsNumber and TsString, it converts to the mutable and immutable map, multimap and
        // ordered list types and to TsDomDocument.
        registry.registerObjectConverter(TsZero.class, TsArray.class, new TsZeroToTsArrayConverter());
        registry.registerObjectConverter(TsZero.class, TsBoolean.class, new TsZeroToTsBooleanConverter());
        registry.registerObjectConverter(TsZero.class, TsImmutableMap.class, new TsZeroToTsImmutableMapConverter());
        registry.registerObjectConverter(TsZero.class, TsImmutableMultimap.class, new TsZeroToTsImmutableMultimapConverter());
        registry.registerObjectConverter(TsZero.class, TsDomDocument.class, new TsZeroToTsDomDocumentConverter());
        registry.registerObjectConverter(TsZero.class, TsMutableOrderedList.class, new TsZeroToTsMutableOrderedListConverter());
        registry.registerObjectConverter(TsZero.class, TsMutableMap.class, new TsZeroToTsMutableMapConverter());
        registry.registerObjectConverter(TsZero.class, TsMutableMultimap.class, new TsZeroToTsMutableMultimapConverter());
        registry.registerObjectConverter(TsZero.class, TsNumber.class, new TsZeroToTsNumberConverter());
        registry.registerObjectConverter(TsZero.class, TsImmutableOrderedList.class, new TsZeroToTsImmutableOrderedListConverter());
        registry.registerObjectConverter(TsZero.class, TsString.class, new TsZeroToTsStringConverter());
        // Guava's UncheckedExecutionException has its own converter and does not share the one
        // registered for ExecutionException.
        registry.registerObjectConverter(UncheckedExecutionException.class, TsException.class, new UncheckedExecutionExceptionToTsExceptionConverter());
        // Together with the TsString-to-TsZoneId entry above, this gives zone ids a round trip
        // through text.
        registry.registerObjectConverter(TsZoneId.class, TsString.class, new TsZoneIdToTsStringConverter());
        // UnsupportedOperationException, like the other exception entries, targets TsException.
        registry.registerObjectConverter(UnsupportedOperationException.class, TsException.class, new UnsupportedOperationExceptionToTsExceptionConverter());
    }

}

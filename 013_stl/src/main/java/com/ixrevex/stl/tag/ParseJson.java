/*
 * Parses JSON text with a Jackson ObjectMapper into a node tree, then converts that tree
 * recursively into interpreter values. _call reads the text, and __convert dispatches on each
 * node's class, recursing through arrays and objects. Arrays become ordered lists and objects
 * become maps keyed by TsString. Numbers become TsNumber through their BigDecimal value, text
 * becomes TsString, and booleans and null map to TsBoolean and TsNull.
 */
package com.ixrevex.stl.tag;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses JSON text.
 *
 * Object -> {}
 * Array -> []
 * String -> ""
 * Number -> ''
 * Boolean -> true/false
 * Null -> null
 */
final class ParseJson
	extends TsUnaryTag<TsText>
{
	ParseJson() {
		super(
			new TsGenericFormalParameter(TsText.class, "json"),
			StlLogMarkers.PARSEJSON);
	}
	
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsText json)
	{
		JsonNode node;
		try {
			// Malformed JSON makes Jackson throw an IOException subtype, which is wrapped in a
			// TsException so the script sees an interpreter error.
			node = objectMapper.readValue(TsString.valueOf(json).asString(), JsonNode.class);
		} catch( IOException e ) {
			throw TsException.wrap(e);
		}
		return TsResults.of(__convert(node));
	}
	
	/**
	 * Node kinds not tested here, such as binary or POJO nodes, fall through to the
	 * UnsupportedOperationException, which names the node's class.
	 */
	private TsObject __convert(final JsonNode node) {
		if( node instanceof ArrayNode ) {
			return __convertArray((ArrayNode)node);
		}
		if( node instanceof BooleanNode ) {
			return __convertBoolean((BooleanNode)node);
		}
		if( node instanceof NullNode ) {
			return __convertNull((NullNode)node);
		}
		if( node instanceof NumericNode ) {
			return __convertNumeric((NumericNode)node);
		}
		if( node instanceof ObjectNode ) {
			return __convertObject((ObjectNode)node);
		}
		if( node instanceof TextNode ) {
			return __convertText((TextNode)node);
		}
		throw new UnsupportedOperationException(node.getClass().getCanonicalName());
	}
	
	private TsObject __convertArray(final ArrayNode arrayNode) {
		// The element type is ANY, so a JSON array may mix numbers, strings, nested lists and
		// maps; elements are added in array order.
		TsImmutableOrderedList.Builder<TsObject> listBuilder =
			TsImmutableOrderedList.builder(
				TypeAttribute.ANY.getClass_(),
				TypeAttribute.ANY.getImpliedSensitivity());
		for( JsonNode elementNode : arrayNode ) {
			listBuilder.add(__convert(elementNode));
		}
		return listBuilder.build();
	}
	
	private TsObject __convertBoolean(final BooleanNode booleanNode) {
		return TsBoolean.valueOf(booleanNode.asBoolean());
	}
	
	private TsObject __convertNull(final NullNode nullNode) {
		return TsNull.getInstance();
	}
	
	private TsObject __convertNumeric(final NumericNode numericNode) {
		// Integer and floating nodes both go through decimalValue, so every JSON number ends up as
		// the same TsNumber kind; for example, 3 and 3.5 both become TsNumber.
		return TsNumber.valueOf(numericNode.decimalValue());
	}
	
	private TsObject __convertObject(final ObjectNode objectNode) {
		// Keys are typed STRING and values ANY, matching JSON, where keys are always strings and
		// values may be any kind.
		TsImmutableMap.Builder<TsObject,TsObject> mapBuilder =
			TsImmutableMap.builder(
				TypeAttribute.STRING.getImpliedSensitivity(),
				TypeAttribute.STRING.getClass_(),
				TypeAttribute.ANY.getImpliedSensitivity(),
				TypeAttribute.ANY.getClass_());
		// Fields are taken in the ObjectNode's own order, and each value is converted recursively
		// before it is put into the map.
		Iterator<Map.Entry<String,JsonNode>> fields = objectNode.fields();
		while( fields.hasNext() ) {
			Map.Entry<String,JsonNode> field = fields.next();
			mapBuilder.put(TsString.valueOf(field.getKey()), __convert(field.getValue()));
		}
		return mapBuilder.build();
	}
	
	private TsObject __convertText(final TextNode textNode) {
		return TsString.valueOf(textNode.asText());
	}
	
	// Private State
	
	private final ObjectMapper objectMapper = new ObjectMapper();
}

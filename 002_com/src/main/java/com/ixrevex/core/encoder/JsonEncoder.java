/*
 * Turns a tree of script values into a JSON string. Each value is first mapped to a Jackson
 * JsonNode, and the tree is then written with the encoder's ObjectMapper. Booleans, numbers, null,
 * text, lists and containers with text keys are supported, and containers and lists recurse
 * through the same dispatch. Any other type raises TsIllegalArgumentException, and a Jackson write
 * failure is rethrown wrapped by TsException.wrap.
 */
package com.ixrevex.core.encoder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DecimalNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsText;

import java.util.Map;

final class JsonEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		try {
			return TsString.valueOf(this.objectMapper.writeValueAsString(this.__encode(object)));
		} catch (final JsonProcessingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * The type checks run in a fixed order, and a value that implements several of these types
	 * takes the first branch it matches. TsContainer is tested before TsList, and TsText is tested
	 * last.
	 */
	private JsonNode __encode(
			final TsObject object) {
		if (object instanceof TsBoolean) {
			return this.__encodeBoolean((TsBoolean) object);
		}
		if (object instanceof TsContainer) {
			return this.__encodeContainer((TsContainer<TsObject, TsObject>) object);
		}
		if (object instanceof TsNumber) {
			return this.__encodeNumber((TsNumber) object);
		}
		if (object instanceof TsNull) {
			return this.__encodeNull((TsNull) object);
		}
		if (object instanceof TsList) {
			return this.__encodeSequence((TsList<TsObject>) object);
		}
		if (object instanceof TsText) {
			return this.__encodeText((TsText) object);
		}
		throw new TsIllegalArgumentException("cannot encode a "
				+ object.getClass().getCanonicalName() + " to JSON");
	}

	private JsonNode __encodeBoolean(
			final TsBoolean bool) {
		return bool.asBoolean() ? BooleanNode.TRUE : BooleanNode.FALSE;
	}

	private JsonNode __encodeContainer(
			final TsContainer<TsObject, TsObject> container) {
		// The check uses the container's declared key type, not the keys it actually holds, so a
		// container declared with text keys is accepted even when it is empty.
		if (!TsText.class.isAssignableFrom(container.keyType())) {
			throw new TsIllegalArgumentException(
					"cannot encode maps to JSON with a non-text key");
		}
		final ObjectNode objectNode = this.objectMapper.createObjectNode();
		// Each key is converted with TsString.valueOf. If two keys give the same string,
		// ObjectNode.set keeps the later value.
		for (final Map.Entry<TsObject, TsObject> entry : container.entries()) {
			objectNode.set(
					TsString.valueOf(entry.getKey()).asString(),
					this.__encode(entry.getValue()));
		}
		return objectNode;
	}

	private JsonNode __encodeNull(
			final TsNull nullValue) {
		return NullNode.getInstance();
	}

	private JsonNode __encodeNumber(
			final TsNumber number) {
		try {
			// A whole number within long range becomes a LongNode, so 42.0 is written as 42. A
			// fractional value, or one beyond long range, makes longValueExact throw, and the
			// value falls back to a DecimalNode holding the exact BigDecimal.
			return new LongNode(number.asBigDecimal().longValueExact());
		} catch (final ArithmeticException e) {
			return new DecimalNode(number.asBigDecimal());
		}
	}

	private JsonNode __encodeSequence(
			final TsList<TsObject> sequence) {
		final ArrayNode arrayNode = this.objectMapper.createArrayNode();
		// The array keeps elements in the order the list iterates them, and each element goes
		// through the full dispatch in __encode.
		sequence.forEach(element -> arrayNode.add(this.__encode(element)));
		return arrayNode;
	}

	private JsonNode __encodeText(
			final TsText text) {
		return new TextNode(TsString.valueOf(text).asString());
	}

	/**
	 * Each encoder instance has one mapper, and it is never reconfigured after construction.
	 * CoreEncoders registers a single JsonEncoder, so every JSON lookup uses this mapper.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();

}

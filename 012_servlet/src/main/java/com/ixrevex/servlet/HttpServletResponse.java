/*
 * Presents a servlet response as the core AbstractResponse. Header and status calls are forwarded
 * to the container response, and byte and text output go to its output stream or writer. The
 * status code and reason phrase are also kept locally so the getters can return them.
 */
package com.ixrevex.servlet;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.AbstractResponse;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nullable;

final class HttpServletResponse extends AbstractResponse {
	@Nullable
	private String contentType = null;
	private final javax.servlet.http.HttpServletResponse httpServletResponse;
	/**
	 * The reason phrase is only stored here. The container receives only the status code, through
	 * setStatusCode.
	 */
	private String reasonPhrase = "OK";
	private int statusCode = javax.servlet.http.HttpServletResponse.SC_OK;

	HttpServletResponse(final javax.servlet.http.HttpServletResponse httpServletResponse) {
		this.httpServletResponse = Preconditions.checkNotNull(httpServletResponse);
	}

	@Override
	public void addHeader(final java.lang.String name, final java.lang.String value) {
		// The first Content-Type added wins: once one is recorded, later addHeader calls for that
		// header are dropped, so the response never carries two content types. setHeader can still
		// replace the recorded value.
		if (name.equalsIgnoreCase("Content-Type")) {
			if (contentType != null)
				return;
			contentType = value;
		}
		httpServletResponse.addHeader(name, value);
	}

	@Override
	public Optional<java.lang.String> getHeader(final java.lang.String name) {
		return Optional.<java.lang.String>fromNullable(httpServletResponse.getHeader(name));
	}

	@Override
	public Collection<java.lang.String> getHeaders(final java.lang.String name) {
		return httpServletResponse.getHeaders(name);
	}

	@Override
	public java.lang.String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public void setHeader(final java.lang.String name, final java.lang.String value) {
		if (name.equalsIgnoreCase("Content-Type"))
			contentType = value;
		httpServletResponse.setHeader(name, value);
	}

	@Override
	public void setReasonPhrase(final java.lang.String reasonPhrase) {
		this.reasonPhrase = Preconditions.checkNotNull(reasonPhrase);
	}

	@Override
	public void setStatusCode(final int statusCode) {
		this.statusCode = statusCode;
		httpServletResponse.setStatus(statusCode);
	}

	@Override
	protected void _write(final TsByteBuffer results) throws IOException {
		// The Servlet API lets a response use either getOutputStream or getWriter, not both. A
		// single response should therefore be written through only one of these two overloads.
		httpServletResponse.getOutputStream().write(results.asArray());
	}

	@Override
	protected void _write(final TsString results) throws IOException {
		httpServletResponse.getWriter().write(results.asString());
	}
}

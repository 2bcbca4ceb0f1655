/*
 * Gzips byte arrays meant for a cookie and restores them, wrapping any IOException in an unchecked
 * RuntimeException.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionService
{
	public byte[] compress(byte[] valueForCookie)
	{
		try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream(valueForCookie.length);
				GZIPOutputStream zipStream = new GZIPOutputStream(byteStream);)
		{
			zipStream.write(valueForCookie);
			// Closing here writes the gzip trailer into byteStream before its bytes are taken;
			// without it the returned array would be truncated. The later automatic close adds
			// nothing further.
			zipStream.close();
			return byteStream.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to compress given data.", e);
		}
	}

	public byte[] deCompress(byte[] valueFromCookie)
	{
		// Input that lacks a valid gzip header fails while the GZIPInputStream is being built, and
		// surfaces as the RuntimeException below.
		try (ByteArrayInputStream bis = new ByteArrayInputStream(valueFromCookie);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPInputStream gInputStream = new GZIPInputStream(bis);)
		{
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gInputStream.read(buffer)) != -1)
				bos.write(buffer, 0, len);
			return bos.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to decompress given data.", e);
		}
	}
}

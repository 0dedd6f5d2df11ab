package com.hp.mw.xtf.xml.sax;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An ImmutableXMLReader that parses one input with the JAXP SAX parser, namespace aware
 * and reporting the xmlns attributes too. The input's stream is read once and kept, so
 * that each parse() reads the whole document again.
 */
public class ImmutableXMLReaderImpl implements ImmutableXMLReader
{
	/** the parser the handlers, features and properties are passed on to */
	private XMLReader m_reader = null;

	/** the input, as given */
	private InputSource m_inputSource = null;

	/** the bytes of the input's byte stream, if it has one */
	private byte[] m_bytes = null;

	/** the characters of the input's character stream, if it has one */
	private char[] m_chars = null;

	/**
	 * Creates a reader for the given input.
	 * @param inputSource the document to read
	 */
	public ImmutableXMLReaderImpl(InputSource inputSource)
	{
		m_inputSource = inputSource;
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			m_reader = factory.newSAXParser().getXMLReader();
			//report the xmlns attributes too, which the serializer and DOM builders write out
			m_reader.setFeature(NodeReader.NAMESPACE_PREFIXES_FEATURE, true);
			m_reader.setFeature(NodeReader.XMLNS_URIS_FEATURE, true);
		}
		catch (ParserConfigurationException pce)
		{
			System.out.println(pce.getMessage());
			pce.printStackTrace();
		}
		catch (SAXException se)
		{
			System.out.println(se.getMessage());
			se.printStackTrace();
		}
	}

	/**
	 * Sets the handler of the content events.
	 */
	public void setContentHandler(ContentHandler handler)
	{
		m_reader.setContentHandler(handler);
	}

	/**
	 * Sets the handler of the notation and unparsed entity declarations.
	 */
	public void setDTDHandler(DTDHandler handler)
	{
		m_reader.setDTDHandler(handler);
	}

	/**
	 * Sets a feature of the parser.
	 */
	public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		m_reader.setFeature(name, value);
	}

	/**
	 * Sets a property of the parser.
	 */
	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		m_reader.setProperty(name, value);
	}

	/**
	 * Parses the whole input again, sending its events to the handlers set.
	 */
	public synchronized void parse() throws IOException, SAXException
	{
		//read the input's stream once, keeping what it held for the next parse
		if (m_bytes == null && m_inputSource.getByteStream() != null)
		{
			m_bytes = m_inputSource.getByteStream().readAllBytes();
		}
		else if (m_chars == null && m_inputSource.getCharacterStream() != null)
		{
			CharArrayWriter chars = new CharArrayWriter();
			m_inputSource.getCharacterStream().transferTo(chars);
			m_chars = chars.toCharArray();
		}

		InputSource input = new InputSource(m_inputSource.getSystemId());
		input.setPublicId(m_inputSource.getPublicId());
		input.setEncoding(m_inputSource.getEncoding());
		if (m_bytes != null)
		{
			input.setByteStream(new ByteArrayInputStream(m_bytes));
		}
		else if (m_chars != null)
		{
			input.setCharacterStream(new CharArrayReader(m_chars));
		}
		m_reader.parse(input);
	}
}

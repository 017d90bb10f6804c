/*
 * Builds a DOM-style ODFDocument wrapper around a live UNO document model. Both entry points end
 * in the XModel overload. The RichDocument overload first pulls out its UNO model. The XModel
 * overload then checks the model's supported services and wraps text documents in a
 * WriterDocument, which it places inside a WriterDocumentImpl.
 */
package com.ibm.productivity.tools.dom;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFDocument;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.writer.WriterDocument;
import com.ibm.productivity.tools.dom.internal.writer.impl.WriterDocumentImpl;
import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;
import com.ibm.productivity.tools.ui.model.RichDocument;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;

public class DocumentBuilder
{
	private final static ILogger LOGGER = LoggerAdvisor.getLogger(DocumentBuilder.class);
	
	public static ODFDocument createDocumentModel( XModel model )
		throws IllegalArgumentException
	{
		if( model == null )
		{
			LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"createDocumentModel"} ));
			throw new IllegalArgumentException("Input model can not be null.");
		}
		
		// Stays null unless the model supports the TextDocument service, so any other document
		// type is returned as null after the info message is still logged.
		WriterDocumentImpl wmt = null;
		
		// Using the service information of the model type
		XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, model);
		if( info.supportsService("com.sun.star.text.TextDocument") )
		{
			WriterDocument doc = new WriterDocument(null, model);
			wmt = new WriterDocumentImpl(null, doc);
		}
		
		LOGGER.info(LogMessageFormatter.format("DOCUMENT_CREATED_INFO"));
		return wmt;
	}
	
	/**
	 * Throws IllegalArgumentException when the document has not been loaded; if the UNO model
	 * lacks XModel, queryInterface yields null and the delegated call rejects it the same way.
	 */
	public static ODFDocument createDocumentModel(RichDocument richDocument)
		throws IllegalArgumentException
	{
		//query the UNO model
		Object oType = null;
		Object oModel = null;
		XModel unoModel;
		try
		{
			oModel = richDocument.getUNOModel();
			unoModel = UnoRuntime.queryInterface(XModel.class, oModel);	
		}
		catch(UninitializedDocumentException e)
		{
			LOGGER.error(LogMessageFormatter.format("DOC_NOT_LOADED"));
			throw new IllegalArgumentException("Document is not loaded.");
		}
		
		return createDocumentModel(unoModel);
	}
}

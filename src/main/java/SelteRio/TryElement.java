package SelteRio;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Script try element: runs its children and sends failures to the collected catch handlers, then
 * to the optional finally handler.
 */
public class TryElement  implements ElementConsumer, ScriptHandler
{
	
	private String elementName = null;
	private ScriptNode  node;
	private Vector catchHandlers;
	private FinallyHandler finallyHandler = null;
	static final ElementName TRY_NAME = new ElementName("try","rsb:try","api:try","arc:try");
	
	
	public TryElement(ScriptNode node) throws ScriptParseException
	{
		this.node = node;
		elementName = TRY_NAME.resolve(node);
		catchHandlers = new Vector();
			
		// check to see if an attribute has been set on the element.
		if (node.attributes != null && node.attributes.size() != 0)
			throw new ScriptParseException(getName(), getName() + " should not have any attributes.", this.node);
	}
	
	/**
	 * Pops the element from the context on every path. An exception still unhandled after the
	 * catch handlers and finally is recorded on the context and rethrown.
	 */
	@Override
	public void execute(ExecutionContext context) throws ProcessingException
	{
		//set the current line number.
		context.setLineNumber(node.lineNumber);
		// register this element with the context.
		context.pushElement(this);
		try
		{
			try
			{	
				// execute the child handlers.
				for (Enumeration enumChilds = node.getChildren().elements(); enumChilds.hasMoreElements();)
				{
					ScriptHandler handler = (ScriptHandler)(((ScriptNode)enumChilds.nextElement()).handler);
					// Children with no handler are skipped.
					if (handler != null)
						handler.execute(context);
				}
			}
			catch (ProcessingException e)
			{
				
				handleError(e, context);
			}
			catch (Exception e)
			{
				// wrap and handle.
				ProcessingException pe = new ProcessingException("system", ExceptionUtils.getMessage(e));
				handleError(pe, context);
				
			}		
			finally
			{
				// if there is a finally element then execute.
				if (finallyHandler != null)
					finallyHandler.execute(context);
			}
		}
		catch (ProcessingException e)
		{
			// record the exception on the context
			context.setError(this, e);
			throw e;
		}
		finally
		{
			// unregister this element from the context.
			context.popElement(this);
		}
		
	} // execute
	
	// handle any matching errors.
	private void handleError(ProcessingException e, ExecutionContext context) throws ProcessingException
	{
		boolean isHandled = false;
		
		// handle the exception and then look for matching catch statement.
		for (int i=0; i < catchHandlers.size(); i++)
		{
			CatchHandler catchHandler = (CatchHandler)catchHandlers.elementAt(i);
			catchHandler.setException(e);
			catchHandler.execute(context);
			isHandled = catchHandler.isHandled();
			if (isHandled)
				return;
		}
		
		if (!isHandled)
		{
			// rethrow the exception.
			throw e;
		}
	} // handle_error
	
	// parsing methods	
	@Override
	public void consume(ScriptNode node) throws ScriptParseException
	{
		// Catch and finally nodes are removed from the children, so execute does not run them as
		// ordinary steps.
		if (node.handler instanceof CatchHandler)
		{
			this.node.removeChild(node);
			catchHandlers.addElement(node.handler);
		}
		else if (node.handler instanceof FinallyHandler)
		{
			// only one finally element is allowed.
			if (finallyHandler != null)
				throw new ScriptParseException(getName(), 
					ElementName.qualify(getName(),"finally") + " can not be repeated within a " +  getName() +  " section.", node);
			else
				finallyHandler = (FinallyHandler)node.handler;
			this.node.removeChild(node);
		}
	
	} // consume
	
	// generic utilities
	
	
	public String getName()
	{
		return elementName;
	}

} // end TryElement.

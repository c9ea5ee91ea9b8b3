/*
 * Receives response rows one at a time and sends each one to a RecordSink when one was given, or
 * otherwise to a feed formatter chosen from the session's output format. The first call does
 * one-time setup: it selects a formatter (only when there is no sink), looks up and prepares the
 * operation named by the _opname parameter, and calls formatter.begin. The chosen formatter and
 * operation stay in fields, so later rows reuse them. The session's copyRows setting decides
 * whether rows are sent on as given or as copies.
 */
package SelteRio;

import java.util.Vector;

public class FormatDispatcher implements ResponseProcessor
{
  private RecordSink sink = null;
  private boolean initialized = false;
  /**
   * Set only when a named formatter cannot be loaded; it is handed to the rss fallback formatter.
   */
  private ServiceException formatError = null;
  private FeedFormatter formatter = null;
  private Vector recorded = null;
  private Operation operation = null;

  public FormatDispatcher(RecordSink sink)
  {
    this.sink = sink;
  }

  @Override
  public void process(RequestContext session, Item rsp)
    throws ServiceException
  {
    // Setup runs once, on the first row, with or without a formatter.
    if (!initialized)
    {
      // A sink takes every row, so when one is present no formatter is selected and begin is never
      // called.
      if (sink == null)
      {
        selectFormatter(session);
      }
      Item params = session.getParameters();
      String opname = params.getValue("_opname", false);
      if (opname != null)
      {
        // When the parameter is absent or names no operation, operation stays null and prepare is
        // skipped.
        operation = session.settings.operations.get(opname);
      }
      if (operation != null)
      {
        operation.prepare(params);
      }
      // The flag is set before begin runs, so if begin throws, setup is not repeated on the next
      // row.
      initialized = true;
      if (formatter != null)
      {
        formatter.begin(session);
      }
    }

    Item copiedRsp = null;
    // With copyRows the sink, the recorded list and the formatter get a detached copy, and the
    // caller's row is emptied of all values.
    if (session.settings.copyRows)
    {
      copiedRsp = Item.copyOf(rsp, false);
      rsp.removeValues("*");
    }

    if (recorded != null)
    {
      if (copiedRsp == null)
      {
        Item copy = new Item();
        if (rsp.isMarked())
        {
          copy.setMarked(true);
        }
        copy.copyFrom(rsp, false);
        recorded.add(new ItemEntry(copy));
      }
      else
      {
        recorded.add(copiedRsp);
      }
    }

    if (sink != null)
    {
      ItemEntry record = null;
      if (copiedRsp == null)
      {
        // Without copyRows the sink receives the caller's own row object, wrapped in an ItemEntry.
        record = new ItemEntry(rsp);
      }
      else
      {
        record = new ItemEntry(copiedRsp);
      }
      sink.accept(record);
    }
    else if (formatter != null)
    {
      // When copyRows is on, rsp has been emptied, so the formatter gets the copy.
      formatter.write(session, copiedRsp == null ? rsp : copiedRsp);
    }
  }

  /**
   * Does nothing once a formatter exists or when the session has no writer; in the second case
   * formatter stays null, so process writes no rows.
   */
  private void selectFormatter(RequestContext session)
    throws ServiceException
  {
    if ((formatter == null) && (session.writer != null))
    {
      String outputFormat = session.settings.outputFormat;
      // These two formats return without a formatter; rows then go nowhere.
      if ((outputFormat != null) &&
        ((outputFormat.equals("odata_skip")) || (outputFormat.equals("rest_skip"))))
        return;
      // Known names map to built-in formatters, and several share a class: csv and tsv both use
      // DelimitedFormatter, and iqy, infoxml, info-j, raw_response_bytes, wsdl, googlegadgetinfo,
      // phoneinfo and the text null all use RawFormatter. Any other name is looked up as a custom
      // formatter definition.
      if ((outputFormat != null) && (!outputFormat.equals("")))
      {
        if (outputFormat.equals("html"))
        {
          formatter = new HtmlFormatter();
        }
        else if (outputFormat.equals("json"))
        {
          formatter = new JsonFormatter();
        }
        else if (outputFormat.equals("jsonp"))
        {
          formatter = new JsonpFormatter();
        }
        else if (outputFormat.equals("atom"))
          formatter = new AtomFormatter();
        else if (outputFormat.equals("rss"))
          formatter = new RssFormatter();
        else if (outputFormat.equals("iqy"))
          formatter = new RawFormatter();
        else if (outputFormat.equals("infoxml"))
          formatter = new RawFormatter();
        else if (outputFormat.equals("info-j"))
        {
          formatter = new RawFormatter();
        }
        else if (outputFormat.equals("raw_response_bytes"))
          formatter = new RawFormatter();
        else if (outputFormat.equals("console"))
        {
          formatter = new ConsoleFormatter();
        }
        else if (outputFormat.equals("dsmetadata"))
        {
          formatter = new DsMetadataFormatter();
        }
        else if (outputFormat.equals("wsdl"))
          formatter = new RawFormatter();
        else if (outputFormat.equals("googlegadgetinfo"))
          formatter = new RawFormatter();
        else if ((outputFormat.equals("csv")) || (outputFormat.equals("tsv")))
        {
          formatter = new DelimitedFormatter();
        }
        else if (outputFormat.equals("soap"))
        {
          formatter = new SoapFormatter();
        }
        else if (outputFormat.equals("odata"))
        {
          formatter = new ODataFormatter();
        }
        else if (outputFormat.equals("odata_json"))
        {
          formatter = new ODataJsonFormatter();
        }
        else if (outputFormat.equals("dsdefault"))
        {
          formatter = new DsDefaultFormatter();
        }
        else if (outputFormat.equals("dsdefault_json"))
        {
          formatter = new DsDefaultJsonFormatter();
        }
        else if (outputFormat.equals("odata_action"))
        {
          formatter = new ODataActionFormatter();
        }
        else if (outputFormat.equals("odata_action_json"))
        {
          formatter = new ODataActionJsonFormatter();
        }
        else if (outputFormat.equals("phone"))
          formatter = new PhoneFormatter();
        else if ((outputFormat.equals("phoneinfo")) || (outputFormat.equals("null")))
          formatter = new RawFormatter();
        else if (outputFormat.equals("sharepoint"))
          formatter = new SharePointFormatter();
        else if (outputFormat.equals("swagger"))
          formatter = new SwaggerFormatter();
        else if (outputFormat.equals("oas")) {
          formatter = new OasFormatter();
        } else {
          FormatterDefinition definition = null;
          try
          {
            definition = session.loadFormatter(outputFormat);
          }
          catch (Exception e)
          {
            // a formatter that cannot be loaded is reported below
          }
          if (definition != null)
          {
            formatter = new CustomFormatter(definition);
          }
          else {
            // The error is stored here; the rss fallback below reports it.
            formatError = new ServiceException("format", "Feed formatter " + outputFormat + " could not be found. Using rss to report error.");
          }
        }
      }

      // This branch is reached without a formatter when the format is null or empty, or when a
      // custom one was not found. Example: the format xyz with no definition sets formatError, and
      // this branch then builds RssFormatter(formatError) and rewrites the session's format to
      // rss. A null or empty format gets an rss formatter with no error.
      if (formatter == null)
      {
        formatter = new RssFormatter(formatError);
        session.settings.outputFormat = "rss";
      }
      // Runs after the format may have been rewritten, so in the fallback case the session already
      // says rss.
      FormatterSetup.apply(session);
    }
  }
}

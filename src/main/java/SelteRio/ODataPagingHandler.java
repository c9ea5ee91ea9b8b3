/*
 * Runs an OData request while choosing how rows are paged and, optionally, mapping picklist codes
 * to display names. process sets up state from the metadata table and the rows@next setting, turns
 * date and status filters into URL parameters, runs the shared execute path, and converts 401 and
 * form-data mismatch errors. beforeRequest asks for snapshot paging until paging is settled, and
 * processHeaders turns on offset paging when an x-sf-paging: offset header appears. Paging flags
 * are fields shared with the base class.
 */
package SelteRio;

import java.util.ArrayList;

public class ODataPagingHandler extends ODataBase implements ODataHandler
{
	/**
	 * True until processHeaders first runs, so the paging header is checked only once; a
	 * cdataoffset continuation clears it at once.
	 */
	private boolean pagingPending = true;
	private boolean hasPicklist = false;
	private PicklistMapper picklistMapper;

	@Override
	public void process(RequestParams parameters) throws FeedException
	{
		super.initialize(parameters);

        QueryOption query = (QueryOption) parameters.get("query");
        
        MetadataTable table = QueryBuilder.findTable(metadata, query.getSource().getName(), true);
        
        settings.set("tableBaseHref", table.getAttribute("other:TableHref"));
		
        String checkPaging = settings.get("rows@next");
		SuccessFactorsConnectionConfigurer.configure(session, settings);

        // Mapping stays off unless UsePicklistDisplayNames parses as true (default false), and it
        // never applies to the PickListValueV2 table itself.
        if (StringUtils.toBoolean(settings.get("UsePicklistDisplayNames"), false) && !StringUtils.isEqual(table.getName(), "PickListValueV2"))
        {
            this.picklistMapper = new PicklistMapper(metadata, session, settings, table.getName());
            // Set only when the mapper has at least one value, so processHeaders skips mapping
            // otherwise.
            this.hasPicklist = picklistMapper.getValues() != null && picklistMapper.getValues().size() > 0;
        }
		
		if (!skipPaging)
		{
			// With no rows@next value the request runs without offset or cdata paging, at row
			// offset 0, with headers added to the output.
			if (StringUtils.isEmpty(checkPaging))
			{
				useOffset = false;
				useCdata = false;
				settings.set("addHeadersToOutput", "true");
				rowOffset = 0;
			}
			else if (settings.get("rows@next").startsWith("cdataoffset="))
			{
				pagingActive = true;
				useCdata = true;
				useOffset = true;
				pagingPending = false;
			}
			else if(!usesCustomUrl() && StringUtils.contains(checkPaging, "|", false))
			{
				settings.set("directurl", StringUtils.split(checkPaging, "|")[1]);
			}
		}

		applyQueryParams(parameters);
		try
		{
            super.execute(parameters);
        }
        catch (FeedException e)
        {
            final String ERROR = StringUtils.getMessage(e);
            // Any message containing '401' invalidates the stored session for this connection and
            // is raised as an AuthException.
            if(StringUtils.contains(ERROR , "401", false))
            {
                SessionManager.forConnection((HttpConnection)parameters.get("connection")).invalidate(session.get("_sapcookie"), metadata, settings);
                throw new AuthException("401", "401 Unauthorized");
            }
            else if (StringUtils.contains(ERROR, "The form data id", false) &&
                    StringUtils.contains(ERROR, "and form content id", false) &&
                    StringUtils.contains(ERROR, "are not match.", false))
            {
                throw new FormDataException(ERROR);
            }
            throw e;
        }
	}

    @Override
    public void processHeaders(ResponseHeaders headers) throws FeedException
    {
		// Runs only while the check is pending and paging is not yet active, and stops as soon as
		// the offset header is found.
		for (int i = 0; pagingPending && !pagingActive && i < headers.getCount("odata:header_name"); i++)
		{
			if (StringUtils.isEmpty(headers.get("odata:header_name", i)))
				continue;
			
			if (StringUtils.isEqual("x-sf-paging", headers.get("odata:header_name", i))
					&& StringUtils.isEqual("offset", headers.get("odata:header_value", i)))
			{
				pagingActive = true;
				useCdata = true;
				useOffset = true;
			}
		}
		
		pagingPending = false;
        if (hasPicklist)
        {
            for (PicklistEntry entry  : this.picklistMapper.getEntries())
            {
                // A code found under the source header name and present in the mapper adds its
                // display value under the display name; empty or unmapped codes are skipped.
                String value = headers.get(entry.getSourceName());
                if (StringUtils.isEmpty(value))
                    continue;

                if (this.picklistMapper.getValues().get(value) != null)
                {
                    headers.set(entry.getDisplayName(),
                            this.picklistMapper.getValues().get(value).toString());
                }
            }
        }

        super.processHeaders(headers);
	}

	@Override
	public void beforeRequest() throws FeedException
	{
		// 'recordStatus=x' becomes 'recordStatus=x&paging=snapshot', and an empty value becomes
		// just 'paging=snapshot'.
		if (!pagingActive && !pagingDone && !skipPaging)
			settings.set("customurlparams", !StringUtils.isEmpty(settings.get("customurlparams")) ? settings.get("customurlparams") + "&paging=snapshot" : "paging=snapshot");
	}
	
	private void applyQueryParams(RequestParams params) throws FeedException
	{
		String query = "";
        QueryOption options = (QueryOption) params.get("query");
        ArrayList<QueryParam> userParameters = new ArrayList<QueryParam>();
        if (options != null && options.getFilter() != null && options.getFilter().getExpression() != null)
        {
	        // asOfDate takes priority; fromDate and toDate are added only when there is no
	        // asOfDate filter.
	        if (!addQueryParam(options,"asOfDate",true, userParameters))
	        {
	            addQueryParam(options,"fromDate",true, userParameters);
	            addQueryParam(options,"toDate",true, userParameters);
	        }
	        addQueryParam(options,"recordStatus",false, userParameters);
	        addQueryParam(options,"versionId",false, userParameters);
        }
	        
		query = QueryBuilder.buildQueryString(userParameters);
		
		// A leading '?' is dropped, so the value can later be joined with '&'.
		if (query.startsWith("?"))
			query = query.substring(1);

        // An empty result leaves any existing customurlparams as they are.
        if (!StringUtils.isEmpty(query))
		    settings.set("customurlparams", query);
	}

    /**
     * Returns true only when the filter expression holds a value for the field; date values are
     * rewritten as yyyy-MM-dd first.
     */
    private boolean addQueryParam(QueryOption options, String fieldName, boolean isDate, ArrayList<QueryParam> userParameters) throws FeedException
    {
        boolean usedQueryFilter = false;
        String value = QueryBuilder.findFilterValue(options.getFilter().getExpression(), fieldName);
        
        if (value != null)
        {
            usedQueryFilter = true;
            if (isDate)
                value = formatDate(value);

            userParameters.add(new QueryParam(fieldName, value));
        }
        return usedQueryFilter;
    }

	private String formatDate(String dateVal) throws FeedException
	{
		DateFormatter formatter = DateFormatter.parse(dateVal);
		return formatter.format("yyyy-MM-dd");
	}
}

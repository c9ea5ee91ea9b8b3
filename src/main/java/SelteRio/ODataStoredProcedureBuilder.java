/*
 * Turns a SQL procedure call into an OData function or action request and forwards it to
 * ODataRequestExecutor. buildRequest fixes the URL style from the OData version, loads the
 * procedure and its parameter metadata into the fields, then calls buildExecProcedure. That method
 * reads those fields to sort the parameters into bound table keys and unbound groups. It builds a
 * URL from a table href and key values, or from a base URL, then appends the procedure name.
 * Parameters are sent either as a JSON/XML body or in the URL. Result-shape hints are written to
 * outputProperties before forwarding.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ODataStoredProcedureBuilder extends ODataStatementBuilder implements StatementBuilder {
	/**
	 * True means arguments are wrapped as (a,b); false means they follow ? and are joined with &.
	 */
	protected boolean functionStyle = true;
	protected SqlQuery query = null;
	protected ExecStatement innerQuery = null;
	protected ProcedureInfo[] procedures = null;
	protected ProcedureParameters procedureMetadata = null;
	protected String procedureName = null;
	protected String catalogName = null;
	protected String schemaName = null;
	/**
	 * When true, no request body is built and every parameter goes into the URL, even for non-GET
	 * methods.
	 */
	protected boolean skipBody = false;

	@Override
	public String getUrlPrefix() {
		return "";
	}

	@Override
	public void buildRequest(RequestContext oReq) throws ProviderException {
		prepare(oReq);
		// OData v2 functions take every parameter in the query string, whatever the method
		functionStyle = !(skipBody = getODataVersion() < 4);
		loadProcedureMetadata(oReq);
		buildExecProcedure(oReq);
	}

	private BodyFormat createBodyFormat(double dVersion)
			throws ProviderException {
		BodyFormat fBodyItem = (BodyFormat) settings
				.getObject("odatabodyformat");
		if (fBodyItem == null) {
			if (dVersion <= 3.0) {
				fBodyItem = new LegacyBodyFormat();
			} else {
				fBodyItem = new V4BodyFormat();
			}

			fBodyItem.setIndent(true);
			fBodyItem.setIncludeMetadata(true);
		}

		if (StringUtils.isEmpty(fBodyItem.getDateFormat())) {
			fBodyItem.setFormats(getDateFormat(), getTimeFormat(), getDateTimeFormat(), getTimestampFormat(),
					formatOptions);
		}

		return fBodyItem;
	}

	/**
	 * Public utility method to augment inserts/updates/deletes into function
	 * calls where applicable
	 *
	 * @param oReq
	 * @throws ProviderException
	 */
	public void buildExecProcedure(RequestContext oReq)
			throws ProviderException {
		connection.hasActionMapping("insert,update,delete",
				"ExecProcedure");

		// The property defaults to false, so unless it is set to true, nothing is built or
		// forwarded.
		if (!connection.getBooleanProperty("UseDynamicStoredProcedures", false)) {
			//dynamic stored procedures are disabled
			return;
		}
		// Reloads only when all three fields are still null, for example when this method is
		// called without buildRequest.
		if (query == null && procedures == null && procedureMetadata == null) {
			loadProcedureMetadata(oReq);
		}
		
		// For a query that is not a procedure call, the method does nothing.
		if (query.isProcedureCall()) {
			// Stays true only when nothing prefixes the URL with a table href. In that case the
			// procedure name is used without its schema namespace.
			boolean bUseBareName = true;
			ProcedureInfo oSP = procedures[0];
			// Collects bound parameters whose values key the root table's href.
			List listWhereTableMap = new ArrayList();
			// Maps each OData parameter name to its ParameterGroup of unbound parameters. These
			// later become a body entity or URL arguments.
			Hashtable htParamGroups = new Hashtable();

			if (procedures == null || procedures.length != 1
					|| procedureMetadata == null) {
				return;
			}

			// A value of "GET" sends the parameters in the URL even when a body would otherwise be
			// built.
			String sMethod = oSP.getProperty("other:httpmethod");
			String sRootTableName = null;
			String sTableKeyParameter = null;
			String sTableName = oSP.getProperty("other:associatedtable");
			SqlList oParams = null;

			if (innerQuery != null) {
				// Without a parsed EXEC statement, the request parameters named in the metadata
				// are used instead. Empty values are skipped, and every value is typed as STRING.
				oParams = innerQuery.getParameters();
			} else {
				oParams = new SqlList();
				for (int i = 0; i < procedureMetadata.getParameterCount(); i++) {
					String sParamName = procedureMetadata.getParameterName(i);
					if (!StringUtils.isEmpty(oReq.getParameter(sParamName))) {
						NamedParameter oParam = new NamedParameter(
								sParamName, new TypedValue(
										ValueType.STRING,
										oReq.getParameter(sParamName)));
						oParams.add(oParam);
					}
				}
			}

			//find the first bound table when the procedure has no associated table
			String sNavBoundTable = null;
			ArrayList listBoundValues = null;
			if (StringUtils.isEmpty(sTableName)) {
				for (Iterator iterParams = oParams
						.iterator(); iterParams.hasNext();) {
					Expression oParam = (Expression) iterParams.next();
					String sParamName = oParam.getName();
					// A leading "@" is stripped so the name matches the metadata parameter name.
					if (sParamName.startsWith("@")) {
						sParamName = sParamName.substring(1);
					}
					ParameterInfo oParamMetaData = procedureMetadata
							.getParameter(sParamName);
					if (oParamMetaData != null) {
						boolean bIsFirstBoundParam = StringUtils.toBoolean(
								oParamMetaData.getProperty("other:isfirstbound"),
								false);
						// This is overwritten for every parameter that has metadata. The loop
						// stops at the first parameter that yields a non-empty table.
						sNavBoundTable = oParamMetaData.getProperty("other:associatedtable");

						//a first bound "_table" parameter carries the table name as its value,
						//the allowed table names are listed in its metadata
						if (bIsFirstBoundParam
								&& sNavBoundTable == null
								&& oParamMetaData.getParameterMode() == 1
								&& oParamMetaData.getName().endsWith("_table")
								&& oParam.getConstant() != null) {
							sNavBoundTable = oParam
									.getConstant().getValue()
									.asString(null);
							// The allowed table names come from the parameter's "other:values"
							// list. They are kept only for this _table case.
							listBoundValues = StringUtils.toArrayList(
									StringUtils.split(
											oParamMetaData
													.getProperty("other:values"),
											true));
						}

						if (!StringUtils.isEmpty(sNavBoundTable)) {
							break;
						}
					}
				}
			}

			//validate the bound tables and group the remaining parameters
			for (Iterator iterParams = oParams.iterator(); iterParams
					.hasNext();) {
				Expression oParam = (Expression) iterParams.next();
				String sParamName = oParam.getName();
				if (sParamName.startsWith("@")) {
					sParamName = sParamName.substring(1);
				}

				ParameterInfo oParamMetaData = procedureMetadata
						.getParameter(sParamName);
				boolean bIsFirstBoundParam = false;
				boolean bIsArrayParam = false;

				// The flags are computed only when the procedure has no associated table.
				// Otherwise every parameter is treated as unbound and grouped.
				if (oParamMetaData != null) {
					if (StringUtils.isEmpty(sTableName)) {
						bIsArrayParam = oParamMetaData.getProperty("other:odataparamtype").startsWith("Collection(");
						bIsFirstBoundParam = StringUtils.toBoolean(oParamMetaData.getProperty("other:isfirstbound"), false);
					}
				}

				// An exact match skips this branch. Otherwise the names are compared
				// case-insensitively. With allowed values "Orders,Customers", the name "orders" is
				// accepted, while "Items" fails with "Orders,Customers" listed.
				if (bIsFirstBoundParam && listBoundValues != null
						&& !StringUtils.isEmpty(sNavBoundTable)
						&& !listBoundValues.contains(sNavBoundTable)) {
					boolean bFound = false;
					//the requested table must be one of the allowed values
					StringBuilder sbAvailableTables = new StringBuilder();
					for (Iterator itValues = listBoundValues
							.iterator(); itValues.hasNext();) {
						String sCheck = (String) itValues.next();
						if (StringUtils.equalsIgnoreCase(sCheck, sNavBoundTable)) {
							bFound = true;
							break;
						} else {
							sbAvailableTables
									.append((sbAvailableTables.length() > 0 ? ","
											: ""))
									.append(sCheck);
						}
					}

					if (!bFound) {
						throw new ProviderException("500",
								"Table option [ " + sNavBoundTable + " ] specified for "
										+ oParamMetaData.getName()
										+ " not available. Please pick from the"
										+ " available options of [ " + sbAvailableTables.toString() + " ]");
					} else {
						listWhereTableMap.add(oParam);
					}
				} else if (bIsFirstBoundParam && !StringUtils.isEmpty(sNavBoundTable)) {
					// A _table parameter carries a table name rather than a key value, so it is
					// kept out of the key map.
					if (!sParamName.endsWith("_table")) {
						listWhereTableMap.add(oParam);
					}
				}

				// Exactly one of these branches applies to each parameter. A bound parameter that
				// names the current root table matches none of them, so it is neither grouped nor
				// rejected.
				if (bIsFirstBoundParam
						&& !StringUtils.isEmpty(sNavBoundTable)
						&& sRootTableName == null && !bIsArrayParam) {
					//the first bound table of a single value parameter becomes the root table
					sRootTableName = sNavBoundTable;
					sTableKeyParameter = oParamMetaData
							.getProperty("other:odataparamname");
				} else if (bIsFirstBoundParam
						&& !StringUtils.isEmpty(sNavBoundTable)
						&& sTableName == null && bIsArrayParam) {
					//the first bound table of a collection parameter becomes the target table
					sTableName = sNavBoundTable;
					sTableKeyParameter = oParamMetaData
							.getProperty("other:odataparamname");
				} else if (bIsFirstBoundParam
						&& !StringUtils.isEmpty(sNavBoundTable)
						&& !sRootTableName.equals(sNavBoundTable)) {
					//only one root table may be referenced per execution
					if (oParamMetaData.getProperty("other:odataparamname")
							.equals(sTableKeyParameter)
							&& sParamName.endsWith("_table")) {
						//the table parameter of the same key replaces the root table
						sRootTableName = sNavBoundTable;
					} else {
						throw new ProviderException(
								"500",
								"Unable to honor the request. Keys from tables ["
										+ sRootTableName
										+ "] and ["
										+ sNavBoundTable
										+ "] were referenced, but only one may be used at a time.");
					}
				} else if (!bIsFirstBoundParam) {
					//group the parameter by its OData parameter name
					if (oParamMetaData == null) {
						throw new ProviderException("500", "The procedure " + procedureName + " has no parameter [" + sParamName + "].");
					}
					String sODataParamName = oParamMetaData
							.getProperty("other:odataparamname");
					ParameterGroup oParamGroup;
					if (htParamGroups.containsKey(sODataParamName)) {
						oParamGroup = (ParameterGroup) htParamGroups
								.get(sODataParamName);
					} else {
						// The group takes its table from the first parameter seen under that name.
						// Later parameters join it and do not change the table.
						oParamGroup = new ParameterGroup();
						oParamGroup.tableName = oParamMetaData.getProperty("other:associatedtable");
						oParamGroup.name = sODataParamName;
						htParamGroups.put(oParamGroup.name, oParamGroup);
					}

					// Parameters are keyed by their Expression, so each parameter occupies its own
					// entry.
					oParamGroup.parameters.put(oParam, oParamMetaData);
				}
			}

			//build the call
			StringBuilder sbUrl = new StringBuilder();
			String sMessage = null;

			// The URL base is chosen in this order: the collection-bound target table's href, the
			// root table's href with key values, baseUrl, then the "url" output property.
			if (!StringUtils.isEmpty(sTableName)) {
				TableInfo oET = MetadataLookup
						.findTable(oReq, sTableName, false);
				sbUrl.append(oET.getProperty("other:TableHref"));
				bUseBareName = false;
			} else if (!StringUtils.isEmpty(sRootTableName)) {
				TableInfo oET = MetadataLookup
						.findTable(oReq, sRootTableName, false);
				TableColumns oETI = MetadataLookup
						.getColumns(oReq, sRootTableName);
				if (oET == null || oETI == null) {
					throw new ProviderException("500",
							"Unable to find metadata for a table name matching ["
									+ sRootTableName + "].");
				}

				// Maps each key column name to the parameter that supplies its value.
				Hashtable htKeyed = new Hashtable();
				for (int i = 0; i < oETI.getColumnCount(); i++) {
					if (oETI.isKeyColumn(i)) {
						ColumnInfo oCI = oETI.getColumn(i);

						Expression oKeyParameter = null;
						String sKeyField = null;
						for (Iterator iterPKeys = listWhereTableMap
								.iterator(); iterPKeys.hasNext();) {
							Expression oParam = (Expression) iterPKeys
									.next();
							String sParamName = oParam.getName();
							if (sParamName.indexOf('@') == 0) {
								sParamName = sParamName.substring(1);
							}

							//check to see if this map corresponds to the primary key for the current table.
							ParameterInfo oParamMetaData = procedureMetadata
									.getParameter(sParamName);

							String sHierarch = oParamMetaData.getProperty("other:heirarchy");
							if (StringUtils.isEmpty(sHierarch)) {
								continue;
							}
							// The hierarchy part after the first dot names the column. For
							// example, "Orders.OrderID" matches key column OrderID, compared
							// case-insensitively.
							String sHierarchUse = sHierarch.substring(sHierarch.indexOf('.') + 1);
							sHierarch = sHierarch.replace('.', '_');
							if (StringUtils.equalsIgnoreCase(oCI.getName(), sHierarchUse)) {
								oKeyParameter = oParam;
								sKeyField = oCI.getName();
								break;
							}
						}

						// Every key column of the root table needs a matching parameter with a
						// non-empty value.
						if (oKeyParameter == null) {
							throw new ProviderException("500", "Missing primary key input for ["
									+ oCI.getTableName()
									+ "."
									+ oCI.getName()
									+ "].");
						} else if (StringUtils.isEmpty(oKeyParameter
								.getConstant().getValue()
								.asString(null))) {
							throw new ProviderException("500",
									"Missing primary key input for parameter ["
											+ oKeyParameter.getName() + "].");
						} else {
							htKeyed.put(sKeyField, oKeyParameter);
						}
					}
				}

				String sMap = oET.getProperty("other:TableHref");
				if (htKeyed.size() > 0) {
					// Keys follow Hashtable enumeration order, not column order.
					for (Enumeration enKeyed = htKeyed
							.keys(); enKeyed.hasMoreElements();) {
						String sKeyName = (String) enKeyed
								.nextElement();
						Expression oKeyParameter = (Expression) htKeyed
								.get(sKeyName);
						String sKeyParamName = oKeyParameter.getName();
						if (sKeyParamName.indexOf('@') == 0) {
							sKeyParamName = sKeyParamName.substring(1);
						}

						String sKeyParamValue = ODataFormatter
								.formatValue(procedureMetadata
										.getParameter(sKeyParamName)
										.getProperty("other:odataparamtype"),
										oKeyParameter.getConstant().getValue().asString(null),
										getODataVersion(), "",
										false,
										getDateFormat(),
										getTimeFormat(),
										getTimestampFormat(),
										formatOptions, true);
						// With functionStyle and two keys, the result is roughly
						// href(OrderID=1,Line=2). A single key gives href(1), or href?1 in
						// query-string style.
						if (sbUrl.length() == 0) {
							sbUrl.append(sMap).append((functionStyle ? "(" : "?"));
							bUseBareName = false;
						} else {
							sbUrl.append((functionStyle ? "," : "&"));
						}

						// Key names are written only when there is more than one key.
						if (htKeyed.size() > 1) {
							sbUrl.append(StringUtils.formatKeyName(sKeyName)).append("=").append(sKeyParamValue);
						} else {
							sbUrl.append(sKeyParamValue);
						}
					}

					if (functionStyle) {
						sbUrl.append(")");
					}
				} else {
					bUseBareName = false;
					sbUrl.append(sMap);
				}
			} else if (!StringUtils.isEmpty(this.baseUrl)) {
				sbUrl.append(this.baseUrl);
			} else if (!StringUtils.isEmpty(outputProperties.get("url"))) {
				sbUrl.append(outputProperties.get("url"));
			}

			//append the procedure name
			if (sbUrl.lastIndexOf("/") != (sbUrl.length() - 1)) {
				sbUrl.append('/');
			}

			sbUrl.append((bUseBareName ? oSP.getName()
					: oSP.getProperty("other:schemanamespace") + "." + oSP.getName()));
			sbUrl.append((functionStyle ? "(" : "?"));
			String sData = null;
			// A body is built only for non-GET methods when skipBody is false.
			if (!sMethod.equals("GET") && !skipBody) {
				//build the posted data
				StringBuilder sbData = new StringBuilder();
				EntityReference er = null;
				TableInfo[] oTables = null;
				try {
					// The table list is read only to pick the content format from the first table.
					oTables = 
							connection.getTables(null, null, null);
				} catch (Exception e2) {
					throw new ProviderException("500",
							StringUtils.getErrorMessage(e2), e2);
				}

				String sFormat = getContentFormat(oTables[0]);
				Hashtable oBindFields = new Hashtable();
				for (Enumeration enTables = htParamGroups
						.keys(); enTables.hasMoreElements();) {
					ParameterGroup oGroup = (ParameterGroup) htParamGroups
							.get(enTables
									.nextElement());
					oBindFields.clear();
					TableColumns oET = null;
					// For a group with a table, the entity namespace and name come from the
					// properties of the table's first column.
					if (!StringUtils.isEmpty(oGroup.tableName)) {
						TableInfo oETM = MetadataLookup
								.findTable(oReq,
										oGroup.tableName,
										true);
						er = new EntityReference();
						oET = MetadataLookup
								.getColumnsInSchema(oReq,
										oETM.getCatalog(),
										oETM.getSchema(),
										oGroup.tableName);
						er.schemaNamespace = oET
								.getColumnProperty(0,
										"other:schemanamespace");
						er.entityName = oET
								.getColumnProperty(0,
										"other:entityname");
					}

					for (Enumeration enParams = oGroup.parameters
							.keys(); enParams.hasMoreElements();) {
						Expression oParam = (Expression) enParams
								.nextElement();
						ParameterInfo oParamMetaData = oGroup.parameters
								.get(oParam);
						String sHierarch = oParamMetaData
								.getProperty("other:heirarchy");

						// Without a table or a dotted hierarchy, the parameter must be an Edm
						// primitive or a collection of one. It is then written as a standalone
						// field.
						if (oET == null || sHierarch == null
								|| sHierarch.indexOf('.') <= -1) {
							String sODType = oParamMetaData
									.getProperty("other:odataparamtype");

							if (StringUtils.isEmpty(sODType)
									|| (!sODType.startsWith("Edm.")
											&& !sODType.startsWith("Collection(Edm.")
											&& !sODType.startsWith("#Collection(Edm."))) {
								sMessage = "Unable to determine how to handle the parameter ["
										+ oParamMetaData.getName() + "].";
								throw new ProviderException("500", sMessage);
							} else {
								FieldDescriptor oPD = new FieldDescriptor();
								oPD.name = oParamMetaData.getName();
								oPD.typeName = sODType;
								oPD.internalName = oParamMetaData.getName();
								oPD.value = oParam.getConstant().getValue().asString(null);
								if (sFormat.contains("xml")) {
									sbData.append(ODataFormatter.toXml(oPD, "  ", getODataVersion()));
								} else {
									sbData.append((sbData.length() > 0 ? ",\r\n"
											: "")).append(ODataFormatter.toJson(oPD, "  ", getODataVersion()));
								}
								//there is no matching field on this table
								continue;
							}
						} else {
							// The column name is the hierarchy after its first dot, with any
							// further dots turned into underscores. For example,
							// "Order.Address.City" becomes "Address_City".
							sHierarch = sHierarch.substring(sHierarch.indexOf('.') + 1);
							sHierarch = sHierarch.replace('.', '_');
							if (!oET.hasColumn(sHierarch)) {
								throw new ProviderException("500",
										"Unable to determine how to reference the parameter ["
												+ oParamMetaData.getName()
												+ "] against the table ["
												+ oGroup.tableName + "].");
							}
						}

						FieldDescriptor oFD = createColumnDescriptor(oReq,
								oET.findColumn(sHierarch));
						if (oParam.getConstant().getValue().getType() == ValueType.NULL) {
							oFD.value = null;
						} else {
							oFD.value = oParam
									.getConstant().getValue()
									.asString(null);
						}

						// Fields are keyed by lowercase name, so a later parameter overwrites an
						// earlier one whose name differs only in case.
						oBindFields.put(oFD.name.toLowerCase(), oFD);
					}

					// Each group with a table becomes one nested entity named after the group.
					if (oET != null) {
						if (sFormat.contains("xml")) {
							sbData.append("  <" + oGroup.name + ">");
							sbData.append(ODataFormatter
									.entityToXml("", "", "  ",
											null,
											null,
											oBindFields,
											getODataVersion(),
											createBodyFormat(getODataVersion()),
											""));

							sbData.append("  </" + oGroup.name + ">");
						} else {
							sbData.append((sbData.length() > 0 ? ",\r\n"
									: "")).append(
											"  \""
													+ oGroup.name + "\": ");

							sbData.append(ODataFormatter
									.entityToJson("",
											"",
											"  ",
											er.schemaNamespace,
											er.entityName,
											oBindFields,
											getODataVersion(),
											createBodyFormat(getODataVersion()),
											payloadRoot,
											"storedprocedure"));
						}
					}
				}

				if (sFormat.contains("xml")) {
					sData = sbData.toString();
				} else {
					// JSON pieces are joined with ",\r\n" and wrapped in braces. XML pieces are
					// concatenated without a wrapper.
					sData = "{\r\n" + sbData.toString()
							+ "\r\n}";
				}
			} else {
				//add the parameters into the url as the data itself
				boolean bFirstItem = true;
				// Only grouped (unbound) parameters are written here. Bound parameters appear in
				// the URL only as table keys.
				for (Enumeration enTables = htParamGroups
						.keys(); enTables.hasMoreElements();) {
					ParameterGroup oGroup = (ParameterGroup) htParamGroups
							.get(enTables
									.nextElement());
					for (Enumeration enParams = oGroup.parameters
							.keys(); enParams.hasMoreElements();) {
						Expression oParam = (Expression) enParams
								.nextElement();
						ParameterInfo oParamMetaData = oGroup.parameters
								.get(oParam);
						String sODType = oParamMetaData
								.getProperty("other:odataparamtype");
						if (sODType.startsWith("Collection(")) {
							// "Collection(" is 11 characters, so "Collection(Edm.Int32)" becomes
							// "Edm.Int32".
							sODType = sODType.substring(11, sODType.length() - 1);
						}
						String sTypeName = "";
						if (StringUtils.toBoolean(oParamMetaData
								.getProperty("other:isenumeration"), false)) {
							sTypeName = sODType;
						}

						String sParamValue = ODataFormatter.formatValue(
								sODType,
								oParam.getConstant().getValue().asString(null),
								getODataVersion(),
								sTypeName,
								false,
								getDateFormat(),
								getTimeFormat(),
								getTimestampFormat(),
								formatOptions, true);

						// The result is Proc(a=1,b=2) in function style, or Proc?a=1&b=2
						// otherwise.
						sbUrl.append((bFirstItem == false ? (functionStyle ? "," : "&")
								: ""))
								.append(oParamMetaData.getProperty("other:odataparamname"))
								.append("=").append(sParamValue);

						bFirstItem = false;
					}
				}
			}

			if (functionStyle) {
				sbUrl.append(")");
			}

			int nResultColumns = 0;
			boolean bIsCollectionOfPrimitive = false;
			String sIdField = "";
			boolean bResultsComplex = StringUtils.toBoolean(oSP
					.getProperty("other:returnscomplextype"), false);
			boolean bResultsPrimitive = StringUtils.toBoolean(oSP
					.getProperty("other:returnsprimitivetype"), false);

			// A subclass that reports raw results skips all result-shape hints.
			if (!isRawResult()) {
				if (bResultsComplex && !StringUtils.isEmpty(oSP
						.getProperty("other:returnsname"))) {
					outputProperties.set("parenttype",
							"NavigationEntity");
					outputProperties.set("pushonnavigation",
							oSP.getProperty("other:returnsname"));
				} else if (bResultsPrimitive) {
					String sPrimitiveField = "";
					// The first parameter whose kind is 6 or 2 names the primitive value. It is
					// mapped under both "d/Name" and "Name".
					for (int i = 0; i < procedureMetadata.getParameterCount(); i++) {
						if (procedureMetadata.getParameterKind(i) == 6 || procedureMetadata.getParameterKind(i) == 2) {
							sPrimitiveField = procedureMetadata.getParameterName(i);
							break;
						}
					}
					outputProperties.add("setcustompaths",
							"/json/d/");
					outputProperties.add("elementmap:path",
							"d/" + oSP.getName());
					outputProperties.add("elementmap:name",
							sPrimitiveField);
					outputProperties.set("repeatpath",
							oSP.getName());
					outputProperties.add("elementmap:path",
							oSP.getName());
					outputProperties.add("elementmap:name",
							sPrimitiveField);
				} else {
					// Counting stops after the second matching parameter. When several match, the
					// parenttype of the last one counted is kept.
					for (int i = 0; i < procedureMetadata.getParameterCount(); i++) {
						if (procedureMetadata.getParameterKind(i) == 6
								|| procedureMetadata.getParameterKind(i) == 2) {
							nResultColumns++;
							ParameterInfo oParamMetaData = procedureMetadata.getParameterAt(i);
							String sODDataType = oParamMetaData.getProperty("other:odataparamtype");

							if (!StringUtils.toBoolean(oParamMetaData
									.getProperty("other:iscollection"), false)
									&& (!sODDataType.startsWith("Collection(")
									|| sODDataType.startsWith("Collection(Edm."))) {
								outputProperties.set("parenttype", "Singleton");
							} else {
								outputProperties.set("parenttype", "EntitySet");
							}

							if (sODDataType.startsWith("Collection(Edm.")) {
								bIsCollectionOfPrimitive = true;
								sIdField = oParamMetaData.getProperty("other:odataparamname");
							}
							if (nResultColumns > 1) {
								break;
							}
						}
					}
				}
			}

			// For a single primitive-collection result, dots in the parameter name become path
			// steps. For example, "Result.Value" becomes "/Result/Value".
			if (bIsCollectionOfPrimitive && nResultColumns == 1) {
				outputProperties.set("xpathentityname",
						"/" + sIdField.replace(".", "/"));
			}

			//route the request to the procedure call
			outputProperties.set("url", sbUrl.toString());
			outputProperties.set("httpmethod", sMethod);
			// postdata is null whenever no body was built.
			outputProperties.set("postdata", sData);
			outputProperties.set("addHeadersToOutput", "false");

			oReq.forward(new ODataRequestExecutor(), outputProperties);
		}
	}

	protected void loadProcedureMetadata(RequestContext oReq) throws ProviderException {
		// Reads the "query" request attribute. For a query that is not a procedure call, none of
		// the other fields are touched.
		query = (SqlQuery) oReq.getAttribute("query");
		if (query.isProcedureCall()) {
			innerQuery = query.getExecStatement();
			if (query.getStatementType() == StatementType.EXEC) {
				catalogName = innerQuery.getProcedureReference().getCatalog();
				schemaName = innerQuery.getProcedureReference().getSchema();
				procedureName = innerQuery.getProcedureName();
			} else if (query.getStatementType() == StatementType.SP) {
				catalogName = connection.getCatalog();
				schemaName = connection.getSchema();
				procedureName = query.getProcedureName();
			}
			
			try {
				procedures = connection.getProcedures(catalogName, schemaName, procedureName);
				procedureMetadata = connection.getProcedureParameters(catalogName, schemaName, procedureName);
				// Exactly one matching procedure is required.
				if (procedures == null || procedures.length != 1
						|| procedureMetadata == null) {
					throw new MetadataException("Unable to retrieve metadata about the stored procedure "
									+ procedureName + ".");
				}
			} catch (Exception e) {
				// Every failure, including the one thrown just above, is rewrapped here.
				throw new MetadataException(e);
			}
		}
	}

	protected FieldDescriptor createColumnDescriptor(RequestContext oReq,
			ColumnInfo oCI) throws ProviderException {
		FieldDescriptor oFD = new FieldDescriptor();
		oFD.name = oCI.getName();
		oFD.internalName = oCI.getProperty("other:internalcolumnname");
		oFD.tableName = oCI.getTableName();
		oFD.dataType = oCI.getDataType();
		oFD.typeName = oCI.getProperty("other:internaldatatype");
		oFD.schemaNamespace = oCI.getProperty("other:schemanamespace");
		// The collection flag is set only when the column defines "other:iscollection".
		if (!StringUtils.isEmpty(oCI.getProperty("other:iscollection"))) {
			oFD.collection = StringUtils.toBoolean(oCI.getProperty("other:iscollection"), false);
		}
		oFD.nullable = oCI.isNullable();
		oFD.navigation = StringUtils.toBoolean(oCI.getProperty("other:isnavigation"), false);
		// Navigation details are copied for navigation columns. They are also copied for columns
		// with a navproperty when includeNavigation is on.
		if ((oFD.navigation)
				|| (!StringUtils.isEmpty(oCI.getProperty("other:navproperty")) && includeNavigation)) {
			oFD.navigationEntitySet = oCI.getProperty("other:navigationentityset");
			oFD.navigationIsCollection = oCI.getProperty("other:naviscollection");
			oFD.navigationProperty = oCI.getProperty("other:navproperty");
		}

		return oFD;
	}

	/**
	 * Subclasses that return true skip the result-shape output properties in buildExecProcedure.
	 */
	protected boolean isRawResult() throws ProviderException {
		return false;
	}
}

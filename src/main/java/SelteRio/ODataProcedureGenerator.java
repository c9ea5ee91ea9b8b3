/*
 * Turns the functions declared in OData metadata into stored-procedure descriptions and writes
 * them row by row to a ProviderConnection. load fetches the metadata with its function
 * definitions, and generateProcedures groups the functions by name. The static matching methods
 * walk each overload's parameters and flatten entity, complex and enumeration types into dotted
 * column names, kept in a shared alias table and an ordered list. Those parameters are emitted as
 * IN rows only when every overload matches, followed by result columns built from the return type.
 * setParameterProperties writes each row's properties and then commits the row, except in one
 * bound-collection case.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ODataProcedureGenerator extends ODataMetadataBase implements MetadataLoader{
    public ODataProcedureGenerator(){
            super();
    }

    @Override
    public String getPrefix(){
        return "";
    }

    /**
     * Base metadata is loaded first. Procedure discovery runs after it and may do nothing.
     */
    @Override
    public void load(ProviderConnection connection) throws ProviderException{
        loadBaseMetadata(connection);

        // Now discover the stored procedures available on the server
        loadDynamicProcedures(connection);
    }

    public void loadDynamicProcedures(ProviderConnection connection) throws ProviderException{
        // Dynamic procedures stay off unless UseDynamicStoredProcedures is true. When the property
        // is absent, the default false makes this method a no-op.
        if (!connectionProperties.getBoolean("UseDynamicStoredProcedures", false))
            return;

        // Request the function definitions along with the metadata
        requestOptions.set("getfunctions", "true");
        // The handler is filled during send, so the metadata is read from it only after send
        // returns.
        MetadataHandler handler = new MetadataHandler();
        connection.send(handler, requestOptions);
        ODataMetadata md = handler.getMetadata();
        // Procedures are generated before the version is recorded. The version is stored as text
        // through string concatenation, and only when the property is empty or absent, so an
        // existing value is kept.
        generateProcedures(md, connection, connectionProperties);


        // If the version was not specified in the metadata, apply the detected version
        if (TextUtil.isNullOrEmpty(connectionProperties.get("_DetectedODataVersion")))
            connectionProperties.set("_DetectedODataVersion", "" + md.version);
    }

    /**
     * For each schema, overloads that share a name are matched together and, if all of them match,
     * emitted as one procedure: IN rows first, then result columns for a structured return type or
     * one Result column for an Edm scalar. Hashtable key enumeration has no defined order, so the
     * procedures within a schema come out in no fixed order.
     */
    private void generateProcedures(ODataMetadata md, ProviderConnection conn, ConnectionProperties props) throws ProviderException {
        for(ODataSchema schema : md.schemas) {
            // A null functions list is skipped; an empty list just yields no names.
            if (schema.functions == null)
                continue;

            Hashtable methodOverloads = groupByName(schema);

            Enumeration names = methodOverloads.keys();
            Hashtable parameterTable = new Hashtable(); // Used to track parameters names that are already defined
            Vector parametersList = new Vector();

            while(names.hasMoreElements()) {
                List candidates = (List)methodOverloads.get(names.nextElement());

                // The table and the list are created once per schema and reused for each name, so
                // clearing them here stops one function's parameters from leaking into the next.
                parameterTable.clear();
                parametersList.clear();

                // If any overload cannot be laid out as columns, the whole function name is
                // dropped and nothing is written for it.
                if (!matchCandidate(schema, md.schemas, parameterTable, parametersList, candidates))
                    continue;

                // At this point we have a fully qualified stored procedure
                // and a list of the available parameters and their locations
                ODataFunction candidate = (ODataFunction)candidates.get(0);

                // Emit the IN columns
                emitInParameters(conn, schema, candidate.name, candidate.returnType, parametersList, props);

                // emit the other columns
                if (!candidate.returnType.startsWith("Edm.")) {
                    // The first overload supplies the name and the return type. isCollection is
                    // true only for a collection of non-Edm elements, e.g. Collection(NS.Order)
                    // but not Collection(Edm.String). firstParamIsBinding is true here, so a
                    // complex return type may unfold one collection property.
                    emitParameter(conn, schema, md.schemas, candidate.name, candidate.returnType, null, candidate.returnType.startsWith("Collection(") && !candidate.returnType.startsWith("Collection(Edm."), true, props);
                } else {
                    // This procedure returns 1 scalar value, so a "Result" column is used
                    setParameterProperties(conn, candidate.name, "Result", candidate.returnType, "RESULT_COLUMN", null, null, "CData.Result", candidate.returnType, false, false, false, props.getSchemaName(), props.getCatalogName());
                }
            }
        }
    }

    /**
     * Maps each function name to its overloads in declaration order; e.g. two functions named Foo
     * and one named Bar give Foo with two entries and Bar with one. Every list created here holds
     * at least one function, and generateProcedures reads element 0.
     */
    public static Hashtable<String, List<ODataFunction>> groupByName(ODataSchema schema){
        Hashtable methodOverloads = new Hashtable();

        for(ODataFunction fi : schema.functions) {
            List candidates = null;

            if (methodOverloads.containsKey(fi.name)) {
                candidates = (List)methodOverloads.get(fi.name);
            } else {
                candidates = new java.util.ArrayList();
                methodOverloads.put(fi.name, candidates);
            }

            candidates.add(fi);
        }
        return methodOverloads;
    }
    /**
     * Returns true only if every overload matches; the loop stops at the first failure. The
     * parameters of all overloads gather into the same table and list, so the procedure exposes
     * their union, and an alias that appears in several overloads is kept once.
     */
    public static boolean matchCandidate(ODataSchema schema, Vector<ODataSchema> schemas, Hashtable<String, ProcedureParameter> parameterTable, Vector<ProcedureParameter> parametersList, List<ODataFunction> candidates){
        // Find the first candidate whose parameters can be
        // represented into column layout
        boolean success = true;
        boolean hasEntityBinding = false;
        boolean collectionIsAllowed = false;

        for(int i = 0; success && i < candidates.size(); i++) {
            ODataFunction candidate = candidates.get(i);

            if (i == 0) {
                // The binding flags of the first record apply to all records
                hasEntityBinding = candidate.isBound;
                collectionIsAllowed = candidate.allowsCollection;
            }

            // The success passed in is always true here, because the loop ends as soon as it turns
            // false.
            success = matchParameters(candidate, success, schema, schemas, parameterTable, parametersList, collectionIsAllowed, hasEntityBinding);
        }

        return success;
    }

    /**
     * Checks each parameter in order and stops at the first one that fails; a function with no
     * parameters returns success unchanged. Collection types are unwrapped first, e.g.
     * Collection(Edm.Int32) becomes Edm.Int32, and isCollection records the wrapper.
     */
    public static boolean matchParameters(ODataFunction candidate, boolean success, ODataSchema schema, Vector<ODataSchema> schemas, Hashtable<String, ProcedureParameter> parameterTable,
                                          Vector<ProcedureParameter> parametersList, boolean collectionIsAllowed, boolean hasEntityBinding) {
        for(int x = 0; success && x < candidate.parameters.size(); x++) {
            boolean isCollection = false;

            ODataParameter param = candidate.parameters.get(x);
            String paramDataType = param.type;

            // Unwrap collection parameters to their element type
            if (paramDataType.startsWith("Collection(")) {
                isCollection = true;
                paramDataType = paramDataType.substring("Collection(".length());
                // Drops the closing parenthesis that remains after the prefix is removed.
                paramDataType = paramDataType.substring(0, paramDataType.length() - 1);

                // A collection of structured elements is accepted only when the first overload
                // allows collections.
                if (!paramDataType.startsWith("Edm.") && !collectionIsAllowed)
                    return false;

                // If a collection is not the first parameter,
                // this is not allowed
                if (collectionIsAllowed && x > 0)
                    return false;
            }

            // The position x is passed on because position 0 is handled specially when collections
            // are allowed.
            success = matchParameter(schema, schemas, parameterTable, parametersList, param, x, paramDataType, collectionIsAllowed, isCollection, hasEntityBinding);

        }

        return success;
    }

    /**
     * Adds a parameter only when the type names an entity set. When none is found nothing is
     * added, yet true is still returned, so the function still matches.
     */
    private static boolean addEntityParameter(Vector<ODataSchema> schemas, Hashtable<String, ProcedureParameter> parameterTable, Vector<ProcedureParameter> parametersList,
                                              ODataParameter param, String dataType, boolean isCollection, boolean isFromCollection, boolean isEnumeration) {
        ODataEntitySet dt = findEntitySet(schemas, dataType);

        if (dt != null)
            addParameter(param.name, parameterTable, parametersList, isCollection, isFromCollection, dataType, null, dt, param.name, dataType, isEnumeration);

        return true;
    }
    /**
     * Decides whether one parameter can be represented and records its columns. Structured types
     * are resolved by trying an entity set, then an entity type, then a complex type, and the
     * first hit chooses the expansion. Edm types are accepted unless they are collections on an
     * unbound function; there result stays false and the whole function is rejected.
     */
    private static boolean matchParameter(ODataSchema schema, Vector<ODataSchema> schemas, Hashtable<String, ProcedureParameter> parameterTable, Vector<ProcedureParameter> parametersList,
                                          ODataParameter p, int x, String paramDataType, boolean collectionIsAllowed, boolean isCollection, boolean hasEntityBinding) {
        boolean result = false;

        if (!paramDataType.startsWith("Edm.")) {

            // Position 0 of a collection-allowing function is expanded with
            // collectionIsFirstParameter true, so only its key properties become columns.
            if (collectionIsAllowed && x == 0) {
                    if (isCollection) {
                        result = addEntityParameter(schemas, parameterTable, parametersList, p, paramDataType, isCollection, true, false);
                    } else {
                        // Search for an entity set, an entity type or a complex type
                        ODataEntitySet dt = findEntitySet(schemas, paramDataType);

                        ODataEntityType ct = null;
                        if (dt == null)
                            ct = findEntityType(schemas, paramDataType);

                        ODataComplexType et = null;
                        if (ct == null && dt == null)
                            et = findComplexType(schemas, paramDataType);

                        // An entity set expands through its entity type, and the set's name is
                        // recorded on each resulting column.
                        if (dt != null) {
                            result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, true, dt, dt.entityType, null, p.name + '.', result);
                        } else if (et != null) {
                            result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, true, null, null, et, p.name + '.', result);
                        } else if (ct != null) {
                            result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, true, null, ct, null, p.name + '.', result);
                        }
                    }
            } else if (hasEntityBinding) {
                // Bound functions expand structured parameters with both collection flags false,
                // so key properties and non-navigation or Edm-typed properties all become columns.
                ODataEntitySet dt = findEntitySet(schemas, paramDataType);
                ODataEntityType ct = dt != null ? null : findEntityType(schemas, paramDataType);
                ODataComplexType et = dt != null || ct != null ? null : findComplexType(schemas, paramDataType);

                if (dt != null) {
                    result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, false, false, dt, dt.entityType, null, p.name + '.', result);
                } else if (et != null) {
                    result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, false, false, null, null, et, p.name + '.', result);
                } else if (ct != null) {
                    result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, false, false, null, ct, null, p.name + '.', result);
                }
            } else {
                // Without a binding, only enumeration types are accepted
                ODataComplexType et = findComplexType(schemas, paramDataType);

                // Enumerations are found through the complex type lookup. Any other structured
                // type on an unbound function leaves result false.
                if (et != null && et instanceof ODataEnumType) {
                    result = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, false, false, null, null, et, p.name + '.', result);
                } else {
                    result = false;
                }
            }
        } else if (hasEntityBinding || !isCollection) {

            // A scalar Edm parameter becomes one column named after the parameter.
            // isFromCollection is true only at position 0 of a collection-allowing function.
            result = true;
            addParameter(p.name, parameterTable, parametersList, isCollection, collectionIsAllowed && x == 0, paramDataType, p.name, null, p.name, paramDataType, false);
        }
        return result;
    }

    /**
     * Expands either a complex type (et) or an entity type (ct) into columns under a dotted path
     * such as order.Id. Base types are expanded first, so their columns are added before the
     * derived type's own columns. Returns the incoming result, which becomes true when a base type
     * or any property is handled.
     */
    private static boolean matchStructuredParameter(ODataSchema schema, Vector<ODataSchema> schemas, Hashtable<String, ProcedureParameter> parameterTable, Vector<ProcedureParameter> parametersList,
                                                    ODataParameter p, String paramDataType, boolean isCollection, boolean collectionIsAllowed, boolean collectionIsFirstParameter, ODataEntitySet dt, ODataEntityType ct, ODataComplexType et,
                                                    String path, boolean result) {

        List<ODataProperty> props = null;

        if (et != null) {
            props = et.properties;

            // The base complex type is looked up by name, and a base name that resolves to nothing
            // is ignored.
            if (!TextUtil.isNullOrEmpty(et.baseTypeName)) {
                ODataComplexType baseType = findComplexType(schemas, et.baseTypeName);
                if (baseType != null) {
                    boolean baseTypeResult = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, collectionIsFirstParameter, dt, null, baseType, path, result);
                    result = result || baseTypeResult;
                }
            }
        } else {
            // An abstract type without properties is not emitted
            if (ct.isAbstract && ct.properties.size() == 0)
                return false;

            props = ct.properties;

            // An entity type holds its base type as an object, so no lookup is needed here.
            if (ct.baseType != null) {
                boolean baseTypeResult = matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, collectionIsFirstParameter, dt, ct.baseType, null, path, result);
                result = result || baseTypeResult;
            }
        }

        if (et instanceof ODataEnumType) {
            // With namespace NS and alias A, NS.Color becomes A.Color; String.replace swaps every
            // occurrence of the namespace text.
            String prop = paramDataType;

            // Replace the schema namespace with its alias, when the schema has one
            if (!TextUtil.isNullOrEmpty(schema.namespace) && !TextUtil.isNullOrEmpty(schema.alias) && prop.startsWith(schema.namespace))
                prop = prop.replace(schema.namespace, schema.alias);

            // An enumeration becomes one Edm.String column flagged as an enumeration. Its name is
            // the path without the trailing dot, e.g. color. gives color.
            String dataType = "Edm.String";
            addParameter(path.substring(0, path.length() - 1), parameterTable, parametersList, isCollection, collectionIsAllowed, dataType, path.substring(0, path.length() - 1), dt, p.name, prop, true);
            result = true;

        } else {
            // Otherwise, emit all columns from the parent object as individual parameters
            for (ODataProperty prop : props) {
                // Key properties are emitted in every mode, including the binding-parameter mode
                // where all other properties are skipped.
                if (prop.isKey) {
                    addParameter(path + prop.name, parameterTable, parametersList, isCollection, collectionIsAllowed, prop.type, prop.name, dt, p.name, paramDataType, false);
                    result = true;
                    continue;
                }

                // We should not go any further than the first binding parameter if it is a collection
                if (!collectionIsFirstParameter && !collectionIsAllowed && (!prop.isNavigation || prop.type.startsWith("Edm."))) {

                    // Scalar and scalar-collection properties become columns directly; anything
                    // else is tried as a nested complex type.
                    if (prop.type.startsWith("Edm.") || prop.type.startsWith("Collection(Edm.")) {
                        addParameter(path + prop.name, parameterTable, parametersList, isCollection, collectionIsAllowed, prop.type, prop.name, dt, p.name, paramDataType, false);
                        result = true;
                    } else {
                        // If the property is a complex type, expand it with a prefix
                        ODataComplexType etNested = findComplexType(schemas, prop.type);
                        if (etNested != null) {
                            // Nested complex types add the property's name to the dotted path, for
                            // example p.Address.City.
                            matchStructuredParameter(schema, schemas, parameterTable, parametersList, p, paramDataType, isCollection, collectionIsAllowed, collectionIsFirstParameter, dt, null, etNested, path == null ? p.name + "." : path + prop.name + ".", result);
                        }

                        // result becomes true even when the nested type is not found or adds
                        // nothing.
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Records a column under its alias and creates the ProcedureParameter the first time the alias
     * is seen. Later calls with the same alias reuse that parameter, so its data type and flags
     * come from the first call and only entity set names are added. Plain parameters are appended;
     * from-collection ones are inserted among entries with the same odataName.
     */
    private static void addParameter(String alias, Hashtable<String, ProcedureParameter> parameterTable, Vector<ProcedureParameter> parametersList, boolean isCollection, boolean isFromCollection, String dataType, String parameterName, ODataEntitySet dt, String odataName, String odataType, boolean isEnumeration) {

        ProcedureParameter fi = null;

        if (parameterTable.containsKey(alias)) {
            fi = parameterTable.get(alias);
        } else {
            fi = new ProcedureParameter(isFromCollection, isCollection, dataType, alias, odataName, odataType, isEnumeration);
            parameterTable.put(alias, fi);

            boolean haveAdded = false;
            boolean nextCollection = false;

            // From-collection parameters are placed in the list by odataName, sorted by alias after
            // entries with the same odataName; if no spot is found they go at the end.
            if (isFromCollection && parametersList.size() > 0) {
                // Example: the list is a.Id, a.Name, x, and the first two share odataName a.
                // Adding a.Key for a skips a.Id because a.Key sorts after it, then inserts before
                // a.Name at index 1. If no entry shares the odataName, the new one is appended.
                for(int y = 0; y < parametersList.size(); y++) {
                    if (!nextCollection && parametersList.get(y).odataName.equals(odataName))
                        nextCollection = true;

                    if (nextCollection && (alias.compareTo(parametersList.get(y).name) < 0 || !parametersList.get(y).odataName.equals(odataName))) {
                        parametersList.insertElementAt(fi, y);
                        haveAdded = true;
                        break;
                    }
                }
            }

            if (!haveAdded) {
                parametersList.add(fi);
            }
        }

        // Record each entity set name only once per parameter
        if (dt != null && (fi.tables == null || !fi.tables.contains(dt.name))) {
            // tables stays null when no entity set was ever supplied, and emitInParameters treats
            // that as no associated table.
            if (fi.tables == null)
                fi.tables = new ArrayList();

            fi.tables.add(dt.name);
        }
    }
    /**
     * Writes one IN row per collected parameter, in list order. A parameter tied to one entity set
     * names it as its associated table. A parameter tied to several gets a plain row plus a second
     * row with a _table suffix whose values list the sets, e.g. Orders and Archive give
     * Orders,Archive.
     */
    private void emitInParameters(ProviderConnection connection, ODataSchema schema, String storedProcName, String returnType, Vector<ProcedureParameter> parametersList, ConnectionProperties props) throws ProviderException {
        // Output only the IN parameters
        for(ProcedureParameter pc : parametersList) {
            if (pc.tables != null && pc.tables.size() > 1) {
                // Several entity sets: output the parameter, then a _table parameter
                // listing the entity sets
                setParameterProperties(connection, storedProcName, pc.name, pc.dataType, "IN", null, null, pc.odataName, pc.odataType, pc.isFirstBound, pc.isCollection, pc.isEnumeration, props.getSchemaName(), props.getCatalogName());

                StringBuilder csv = new StringBuilder();
                for(int i = 0; i < pc.tables.size(); i++) {
                    // The comma goes before every name except the first.
                    csv.append(csv.length() > 0 ? "," : "")
                            .append((String)pc.tables.get(i));
                }

                setParameterProperties(connection, storedProcName, pc.name + "_table", pc.dataType, "IN", null, csv.toString(), pc.odataName, pc.odataType, pc.isFirstBound, pc.isCollection, pc.isEnumeration, props.getSchemaName(), props.getCatalogName());
            } else if (pc.tables != null && pc.tables.size() == 1) {
                // A single entity set: output it as the associated table
                setParameterProperties(connection, storedProcName, pc.name, pc.dataType, "IN", (String)pc.tables.get(0), null, pc.odataName, pc.odataType, pc.isFirstBound, pc.isCollection, pc.isEnumeration, props.getSchemaName(), props.getCatalogName());
            } else {
                setParameterProperties(connection, storedProcName, pc.name, pc.dataType, "IN", null, null, pc.odataName, pc.odataType, pc.isFirstBound, pc.isCollection, pc.isEnumeration, props.getSchemaName(), props.getCatalogName());
            }
        }
    }

    /**
     * Emits result columns for a type. A collection is unwrapped only when no programmatic name is
     * given, which is the case for the return type itself. Nested collection properties keep their
     * wrapper and become a single column. Edm types and enumerations give one RESULT_COLUMN row,
     * entity types and other complex types expand property by property, and a type found in no
     * schema emits nothing.
     */
    private void emitParameter(ProviderConnection connection,
                               ODataSchema schema, Vector<ODataSchema> schemas, String storedProcName, String typeName, String programmaticName,
                               boolean isCollection, boolean firstParamIsBinding, ConnectionProperties props) throws ProviderException {
        // A collection type without a programmatic name is unwrapped to its element type
        boolean isFromCollection = false;
        if (typeName.startsWith("Collection(") && TextUtil.isNullOrEmpty(programmaticName)) {
            typeName = typeName.substring("Collection(".length());
            typeName = typeName.substring(0, typeName.length() - 1);
            // isFromCollection later makes the row's data type string and wraps the element type
            // back as Collection(...) in other:odataparamtype.
            isFromCollection = true;
        }

        if (typeName.startsWith("Edm.") || typeName.startsWith("Collection(")) {
            // other:iscollection is set on the connection before setParameterProperties commits,
            // so it lands on the same row.
            if (isCollection)
                connection.setProperty("other:iscollection", "true");

            // This type parameter is a data type
            setParameterProperties(connection, storedProcName, programmaticName, typeName, "RESULT_COLUMN", null, null, TextUtil.isNullOrEmpty(programmaticName) ? "output" : programmaticName, typeName, false, isFromCollection, false, props.getSchemaName(), props.getCatalogName());

        } else {
            // This type parameter is an ODATA binding
            ODataEntityType ct = findEntityType(schemas, typeName);
            if (ct == null) {
                ODataComplexType et = findComplexType(schemas, typeName);

                // If the parameter is an OData binding, emit it
                if (et != null) {

                    if (et instanceof ODataEnumType) {
                        setParameterProperties(connection, storedProcName, programmaticName, typeName, "RESULT_COLUMN", null, null, programmaticName, typeName, false, isFromCollection, false, props.getSchemaName(), props.getCatalogName());
                    } else {
                        emitComplexTypeParameters(schema, schemas, connection, et, storedProcName, programmaticName, isCollection, false, firstParamIsBinding, props);
                    }
                }
            } else {
                emitEntityTypeParameters(schema, schemas, connection, ct, storedProcName, programmaticName, isCollection, false, props);
            }
        }

    }
    /**
     * Emits one result column per property, with the base type's properties first. Each column is
     * named with a dotted path, e.g. Id at the top level or Customer.Name when nested. Each
     * property goes back through emitParameter, so structured properties expand recursively.
     */
    private void emitEntityTypeParameters(ODataSchema schema, Vector<ODataSchema> schemas, ProviderConnection connection, ODataEntityType ct, String storedProcName, String programmaticName, boolean isCollection, boolean firstParameterIsBinding, ConnectionProperties props) throws ProviderException {

        // If the type extends another type,
        // lets expand that now.
        if (ct.baseType != null) {
            emitEntityTypeParameters(schema, schemas, connection, ct.baseType, storedProcName, programmaticName, isCollection, firstParameterIsBinding, props);
        }

        for(ODataProperty prop : ct.properties) {

            String fullname = "";
            if (!TextUtil.isNullOrEmpty(programmaticName))
                fullname = programmaticName + ".";

            fullname += prop.name;
            emitParameter(connection, schema, schemas, storedProcName, prop.type, fullname, isCollection, false, props);
        }
    }
    /**
     * Expands like the entity-type version, with two extra rules. One collection-of-structured
     * property may be unfolded into its element's columns when firstParameterIsBinding is set and
     * the type is not itself a collection. A property whose type is this very complex type is
     * skipped. Within this class only the return-type call passes true for
     * firstParameterIsBinding.
     */
    protected void emitComplexTypeParameters(ODataSchema schema, Vector<ODataSchema> schemas, ProviderConnection connection, ODataComplexType et, String storedProcName, String programmaticName, boolean isCollection, boolean isComplexField, boolean firstParameterIsBinding, ConnectionProperties props) throws ProviderException {
        // First emit columns of the base type if it is not empty
        if (!TextUtil.isNullOrEmpty(et.baseTypeName)) {
            ODataComplexType baseType = findComplexType(schemas, et.baseTypeName);
            if (baseType != null) {
                emitComplexTypeParameters(schema, schemas, connection, baseType, storedProcName, programmaticName, isCollection, isComplexField, firstParameterIsBinding, props);
            }
        }

        // Determine if we should unfold the first BINDING parameter, which would be a collection
        // of objects
        boolean unfoldFirstCollection = false;

        // Decide if this collection can be flattened when it is first parameter
        if (firstParameterIsBinding && !isCollection) {
            // Unfolding needs exactly one property typed as a collection of non-Edm elements; a
            // second one resets the flag and ends the scan. E.g. Items: Collection(NS.Item) with
            // Total: Edm.Decimal unfolds, while two such collections do not.
            for(ODataProperty prop : et.properties) {
                // If a BINDING parameters more than a collection, it cannot be flattened
                if (!unfoldFirstCollection && prop.type.startsWith("Collection(") && !prop.type.startsWith("Collection(Edm.")) {
                    unfoldFirstCollection = true;
                    continue;
                }

                if (unfoldFirstCollection) {
                    if (prop.type.startsWith("Collection(") && !prop.type.startsWith("Collection(Edm.")) {
                        unfoldFirstCollection = false;
                        break;
                    }
                }
            }
        }

        // Emit the properties
        for(ODataProperty prop : et.properties) {
            String dataType = prop.type;

            // If the BINDING is a collection, unfold it to its element type
            if (unfoldFirstCollection && prop.type.startsWith("Collection(") && !prop.type.startsWith("Collection(Edm.")) {
                // Once unwrapped, emitParameter resolves the element type and emits its fields as
                // columns like Items.X. If left wrapped, the property would become one Collection
                // column, because emitParameter unwraps only when no name is given.
                dataType = dataType.substring("Collection(".length());
                dataType = dataType.substring(0, dataType.length() - 1);
            }

            // Skip properties that refer back to this same type
            if ((!dataType.startsWith("Edm.") && !dataType.startsWith("Collection(")) && findEntityType(schemas, dataType) == null) {

                ODataComplexType etMissing = findComplexType(schemas, dataType);
                // Without this skip, emitParameter would call back into this method for the same
                // type and recurse without end.
                if (etMissing != null && etMissing == et)
                    continue;

            }

            String fullname = "";
            if (!TextUtil.isNullOrEmpty(programmaticName))
                fullname = programmaticName + ".";

            fullname += prop.name;

            // Emitting a field that may be a structured type
            emitParameter(connection, schema, schemas, storedProcName, dataType, fullname, isCollection, false, props);
        }
    }

    /**
     * Writes one parameter row's properties to the connection. Dots in the name become
     * underscores, e.g. order.Id becomes order_Id with the dotted form kept as other:heirarchy,
     * and an empty name becomes output. The data type is string for collection rows; otherwise it
     * is the SQL type name mapped from the OData type.
     */
    protected void setParameterProperties(ProviderConnection connection, String storedProcName, String parameterName, String dataTypeUri, String direction, String ownerTable, String associatedfields, String odataParamName, String fullname, boolean firstIsBindingRecord, boolean firstIsBindingRecordCollection, boolean isEnumeration, String baseSchemaName, String baseCatalogName) throws ProviderException {

        connection.setProperty("BaseSchemaName", baseSchemaName);
        connection.setProperty("BaseCatalogName", baseCatalogName);

        connection.setProperty("ProcedureName", storedProcName);
        connection.setProperty("ParameterName", (parameterName != null && parameterName.length() > 0) ? parameterName.replace('.', '_') : "output");
        connection.setProperty("DataTypeName", firstIsBindingRecordCollection ? "string" : SqlTypeNames.fromType(ODataTypes.toSqlType(dataTypeUri, typeOptions)));
        connection.setProperty("Direction", direction);

        // indexOf > 0 needs a dot after the first character.
        if (parameterName != null && parameterName.indexOf('.') > 0)
            connection.setProperty("other:heirarchy", parameterName);

        if (!TextUtil.isNullOrEmpty(ownerTable))
            connection.setProperty("other:associatedtable", ownerTable);

        if (!TextUtil.isNullOrEmpty(associatedfields))
            connection.setProperty("other:values", associatedfields);

        // The OData parameter name is stored only when it differs from the procedure name.
        if (!TextUtil.isNullOrEmpty(odataParamName) && !storedProcName.equals(odataParamName))
            connection.setProperty("other:odataparamname", odataParamName);

        // Collection rows store the element type wrapped again, e.g. NS.Order becomes
        // Collection(NS.Order).
        if (firstIsBindingRecordCollection)
            connection.setProperty("other:odataparamtype", "Collection(" + dataTypeUri + ")");
        else
            connection.setProperty("other:odataparamtype", dataTypeUri);

        if (isEnumeration)
            connection.setProperty("other:isenumeration", "true");

        if (firstIsBindingRecord)
            connection.setProperty("other:isfirstbound", "true");

        // A first-bound collection row that has an owner table and is not a _table row is not
        // committed here; instead * is appended to the connection's columns.
        if (firstIsBindingRecord && firstIsBindingRecordCollection && !parameterName.endsWith("_table") && !TextUtil.isNullOrEmpty(ownerTable)) {
            connection.getColumns().add("*");
        } else {
            connection.commitRow();
        }
    }
}

/*
 * Resolves "RESOURCE(...)" references into color values, file paths and Typefaces. initCaches
 * loads every color from the MFRSC table of the main database and of each attached project into
 * one map, which lookupColor, resolveColorRef and resolveFilePath read. loadTypeface builds a
 * FontSet of regular, bold, italic and bold-italic faces from local files, the resource table or
 * CUtil.getTypeface. It caches that set under a schema-plus-name key and returns the face picked
 * by the style code. initCaches must run before any lookup, because both maps are null until then.
 */
package com.milerel.kclientlibv50;

import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceCache
    {
    public static enum ResourceType {
        UNDEFINED, IMAGE, FONT, RAW, COLOR, ICON
    }

    private static ConcurrentHashMap<String, String> colorCache;

    private static ConcurrentHashMap<String, FontSet> typefaceCache;

    /**
     * Codes 1 to 5 equal the enum ordinals, e.g. 4 gives COLOR with ordinal 4, which is why
     * queries filter RSCTYP by ordinal(); any other code, including 0, gives UNDEFINED.
     */
    public static ResourceType resourceTypeOf(int value)
        {
        if (value == 1)
            return ResourceType.IMAGE;
        if (value == 2)
            return ResourceType.FONT;
        if (value == 3)
            return ResourceType.RAW;
        if (value == 4)
            return ResourceType.COLOR;
        if (value == 5)
            return ResourceType.ICON;
        return ResourceType.UNDEFINED;
        }

// Lookup the literal value for a color from the Resource Table

    public static String lookupColor(String name, String customSchema)
        {
        // The prefix must match the keys built by loadColorTable: an empty schema looks up the
        // bare id, while a schema such as "PRJ." with id "12" looks up "PRJ.12".
        name = customSchema + name;
        String col = colorCache.get(name);
        // Unknown colors give an empty string, never null.
        if (col == null)
            return "";
        return col;
        }

    static String resolveFilePath(String name, String customSchema)
    {
    // Names without the marker are returned unchanged.
    int n = name.indexOf("RESOURCE(");
    if (n >= 0)
        {

    // Obtain resource name and type

        name = CUtil.extractBetween("RESOURCE(",
                CUtil.rightSubstring(name, n), ")");
        ResourceType type = resourceTypeOf(CUtil
                .StringToInt(CUtil.substringAfter(name, ".")));
        if (type == ResourceType.IMAGE)
            name += "-High";
        else if (type == ResourceType.FONT)
            name += "-Regular";
        else if (type == ResourceType.COLOR)
            {
            // Colors return the cached literal value instead of a path, looked up by the id before
            // the dot.
            return lookupColor(CUtil.substringBefore(name, "."),
                    customSchema);
            }

    // Get File Path
    if (customSchema.length() == 0)
        name = CDadosCarregados.projectDir + ".KUR\\" + CDadosCarregados.projectName
                + "\\" + name;
    else
        {
        // Under a custom schema the folder is the schema's part before the first dot, e.g. "PRJ."
        // gives folder "PRJ".
        name = CDadosCarregados.projectDir + ".KUR\\"
                + CUtil.substringBefore(customSchema, ".") + "\\" + name;
        }
    // The path is built with backslashes and then converted to forward slashes.
    name = CUtil.toForwardSlashes(name);
    }

    return name;

}

    public static Typeface loadTypeface(String name, int style,
            String customSchema)
        {
        Typeface typeface;
        int n = name.indexOf("RESOURCE(");
        // Non-resource names return null, and nothing is cached.
        if (n < 0)
            return null;
        name = CUtil.extractBetween("RESOURCE(",
                CUtil.rightSubstring(name, n), ")");

        // Style codes 1, 4, 5 and 6 are bold and 3, 4, 6 and 7 italic, so 4 and 6 give
        // bold-italic, 5 bold, 7 italic and any other value, e.g. 0 or 2, regular.
        final boolean bold = (style == 1 || style == 4 || style == 5 || style == 6);
        final boolean italic = (style == 3 || style == 4 || style == 6
                || style == 7);

        // The key holds the schema, so the same resource under different schemas is cached
        // separately.
        final String key = customSchema + name;
        FontSet fs = typefaceCache.get(key);

        // A cache hit returns without any disk or database access.
        if (fs != null)
            {
            if (bold)
                {
                if (italic)
                    {
                    return fs.fontBoldItalic;
                    }
                return fs.fontBold;
                }
            else
                {
                if (italic)
                    {
                    return fs.fontItalic;
                    }
                return fs.fontRegular;
                }
            }

        // Nao esta em cache, tentar recuperar do disco ou da tabela de recursos

        String filepath;
        if (customSchema.length() == 0)
            filepath = CDadosCarregados.projectDir + ".KUR\\"
                    + CDadosCarregados.projectName + "\\" + name;
        else
            filepath = CDadosCarregados.projectDir + ".KUR\\"
                    + CUtil.substringBefore(customSchema, ".") + "\\" + name;
        filepath = CUtil.toForwardSlashes(filepath);

        ResourceType type = resourceTypeOf(
                CUtil.StringToInt(CUtil.substringAfter(name, ".")));
        // Only FONT paths get "-Regular", so the variant files can be found by swapping that
        // suffix, e.g. "9.2-Regular" to "9.2-Bold"; other types always derive their styles from
        // the single face.
        if (type == ResourceType.FONT)
            filepath += "-Regular";

        if (CUtil.fileExists(filepath))
            {
            try
                {
                typeface = Typeface.createFromFile(filepath);

                fs = new FontSet();
                fs.fontRegular = typeface;
                if (type == ResourceType.FONT)
                    {
                    // A separate variant file is preferred; if it is absent, the style is
                    // synthesized from the regular face, and the italic and bold-italic steps
                    // below follow the same rule.
                    if (CUtil.fileExists(filepath.replace("-Regular", "-Bold")))
                        typeface = Typeface.createFromFile(
                                filepath.replace("-Regular", "-Bold"));
                    else
                        typeface = Typeface.create(typeface, Typeface.BOLD);
                    }
                else
                    typeface = Typeface.create(typeface, Typeface.BOLD);
                fs.fontBold = typeface;

                if (type == ResourceType.FONT)
                    {
                    if (CUtil.fileExists(
                            filepath.replace("-Regular", "-Italic")))
                        typeface = Typeface.createFromFile(
                                filepath.replace("-Regular", "-Italic"));
                    else
                        typeface = Typeface.create(fs.fontRegular, Typeface.ITALIC);
                    }
                else
                    typeface = Typeface.create(fs.fontRegular, Typeface.ITALIC);
                fs.fontItalic = typeface;

                if (type == ResourceType.FONT)
                    {
                    if (CUtil.fileExists(
                            filepath.replace("-Regular", "-BoldItalic")))
                        typeface = Typeface.createFromFile(filepath.replace(
                                "-Regular", "-BoldItalic"));
                    else
                        typeface = Typeface.create(fs.fontRegular,
                                Typeface.BOLD_ITALIC);
                    }
                else
                    typeface = Typeface.create(fs.fontRegular, Typeface.BOLD_ITALIC);
                fs.fontBoldItalic = typeface;
                }
            catch (Exception e)
                {
                // Any failure while loading files drops the whole set, so the fallback below
                // rebuilds it from CUtil.getTypeface.
                typeface = null;
                fs = null;
                }
            }
        else
            {
            // This resource does not exist locally so we need to read it from
            // the resource table
            DbQuery2 c = new DbQuery2(CDadosCarregados.mainDb);
            // With no local file, the first RSCVAL row for this id and type is passed to
            // CUtil.getTypeface; if the query fails or finds no row, fs stays null.
            if (c.exec("Select RSCVAL From MFRSC Where RSCIDU = "
                    + CUtil.substringBefore(name, ".") + " And RSCTYP = "
                    + CUtil.intToString(type.ordinal())))
                {
                c.moveFirst();
                if (!c.isEof())
                    {
                    typeface = CUtil.getTypeface(c.getString(0), 0, customSchema);

                    fs = new FontSet();
                    fs.fontRegular = typeface;
                    fs.fontBold = Typeface.create(typeface, Typeface.BOLD);
                    fs.fontItalic = Typeface.create(typeface, Typeface.ITALIC);
                    fs.fontBoldItalic = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                    }
                }
            }

        // Every path that produced no set ends here, so a cache miss always caches and returns a
        // FontSet.
        if (fs == null)
            {
            typeface = CUtil.getTypeface(name, 0, customSchema);

            fs = new FontSet();
            fs.fontRegular = typeface;

            fs.fontBold = Typeface.create(typeface, Typeface.BOLD);

            fs.fontItalic = Typeface.create(typeface, Typeface.ITALIC);

            fs.fontBoldItalic = Typeface.create(typeface, Typeface.BOLD_ITALIC);
            }

        // Entries are never removed, so later calls with the same key reuse this set, including a
        // fallback one.
        typefaceCache.put(key, fs);

        if (bold)
            {
            if (italic)
                {
                return fs.fontBoldItalic;
                }
            return fs.fontBold;
            }
        else
            {
            if (italic)
                {
                return fs.fontItalic;
                }
            return fs.fontRegular;
            }
        }

// Initialize the resource caches

    public static void initCaches()
        {
        // loadColorTable replaces colorCache with a fresh map on each call, so calling this again
        // reloads all colors and empties the typeface cache.
        loadColorTable();
        typefaceCache = new ConcurrentHashMap<String, FontSet>();
        }

    private static void loadColorTable()
        {
        DbQuery2 c = new DbQuery2(CDadosCarregados.mainDb);
        String s, t;

        colorCache = new ConcurrentHashMap<String, String>();

        // If the main query fails, colorCache stays empty and attached projects are not read.
        if (!c.exec(
                "Select RSCIDU, RSCVAL From MFRSC Where RSCTYP = "
                        + CUtil.intToString(ResourceType.COLOR.ordinal())))
            return;

        c.moveFirst();
        while (!c.isEof())
            {
            colorCache.put(c.getString(0), c.getString(1));
            c.moveNext();
            }

        // Project names are split on ";", and the loop stops at the first empty token.
        CMyToken K = new CMyToken(CDadosCarregados.attachedProjectNames, ";");
        s = K.GetNextToken();
        while (s.length() > 0)
            {
            // Each query is qualified by the project name, and a failed query stops loading the
            // remaining projects while keeping colors already stored.
            if (!c.exec("Select RSCIDU, RSCVAL From " + s
                    + ".MFRSC Where RSCTYP = "
                    + CUtil.intToString(ResourceType.COLOR.ordinal())))
                return;

            c.moveFirst();
            while (!c.isEof())
                {
                // Attached colors are keyed "project.id", which lookupColor reaches when
                // customSchema is "project.".
                t = s + "." + c.getString(0);
                colorCache.put(t, c.getString(1));
                c.moveNext();
                }
            s = K.GetNextToken();
            }
        }

// If this is a resource reference, replace it with the corresponding color

    static String resolveColorRef(String name, String customSchema)
        {
        // The length check returns strings of at most 10 characters unchanged; a reference whose
        // color is not found becomes "".
        if (name.length() > 10 && name.startsWith("RESOURCE("))
            name = lookupColor(CUtil.substringBefore(
                    CUtil.extractBetween("RESOURCE(", name, ")"),
                    "."), customSchema);
        return name;
        }
    }

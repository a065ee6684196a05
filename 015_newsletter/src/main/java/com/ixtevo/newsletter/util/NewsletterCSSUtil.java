/*
 * Copies the rules of each <style> block into the style attributes of the elements they match, and
 * keeps the <style> tags in place. externalCssToInlineStyles parses the HTML with jsoup. For each
 * block it removes newlines and splits the text on "{" and "}", so tokens alternate between a
 * selector list and its declarations. parseStyle takes these in pairs, parseSelectors splits the
 * list on commas, and applyStyles appends the declarations to every matching element. Rules are
 * applied in document order, so a later rule lands after an earlier one in the attribute.
 */
package com.ixtevo.newsletter.util;

import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitaire Css spécifique Newsletter
 *
 */
public class NewsletterCSSUtil {
    
    private static final String STYLE_TAG = "style";
    
    private static final String RULE_DELIMITERS = "{}";
    private static final String PROPERTY_DELIMITER = ";";
    private static final String SELECTOR_SEPARATOR = ",";
    
    private static final String DOUBLE_QUOTE = "\"";
    private static final String SIMPLE_QUOTE = "'";
    
    private static final String LF = "\n";
    
    private static final Logger LOG = LoggerFactory.getLogger(NewsletterCSSUtil.class);

    private static final String CANNOT_PARSE_STYLE_ERROR = "Cannot parse style attribute.";

    /**
     * Convert external CSS styles into inline style=&quot;&quot; attributes. <br>
     * Conserve internal CSS and &lt;style&gt; tags.
     * @param html
     * @return le code html avec regle style=..> existantes + regle externe 
     */
    public static String externalCssToInlineStyles(final String html) {
        final Document documentToParse = Jsoup.parse(html);
        final Elements styleElements = documentToParse.select(STYLE_TAG);
        for (final Element styleElement : styleElements) {
            // getAllElements lists the element itself first, so this returns the <style> element,
            // whose data() is its raw CSS text.
            final Element styleContent = getStyleContent(styleElement);
            final String style = StringUtils.replace(styleContent.data(), LF, StringUtils.EMPTY);
            StringTokenizer ruleTokenizer = new StringTokenizer(style, RULE_DELIMITERS);
            parseStyle(ruleTokenizer, documentToParse);
        }
        return documentToParse.toString();
    }

    private static Element getStyleContent(final Element styleElement) {
        final Elements styleElementAndChilds = styleElement.getAllElements();
        return styleElementAndChilds.first();
    }

    private static void parseStyle(final StringTokenizer ruleTokenizer, final Document doc) {
        // Requiring at least two remaining tokens keeps each selector with its declarations; an
        // odd trailing token is ignored.
        while (ruleTokenizer.countTokens() > 1) {
            final String mainSelector = ruleTokenizer.nextToken();
            final String properties = ruleTokenizer.nextToken();
            final String[] selectors = StringUtils.split(mainSelector, SELECTOR_SEPARATOR);
            parseSelectors(selectors, properties, doc);
        }
    }

    private static void parseSelectors(final String[] selectors, final String properties, final Document doc) {
        for (String selector : selectors) {
            if (StringUtils.isNotBlank(selector)) {
                applyStyles(selector, properties, doc);
            }
        }
    }

    private static void applyStyles(final String selector, final String newProperties,  final Document doc) {
        try {
            // A selector jsoup cannot parse throws SelectorParseException, which is logged at
            // debug level and skips only that selector.
            final Elements selectedElements = doc.select(selector);
            for (Element target : selectedElements) {
                final String oldStyleAttribute = StringUtils.defaultString(target.attr("style"));
                target.attr("style", concatenateStyles(oldStyleAttribute, newProperties));
            }
        } catch (Selector.SelectorParseException e) {
        	LOG.debug(CANNOT_PARSE_STYLE_ERROR, e);
        }
    }

    private static String concatenateStyles(final String oldStyleAttribute, final String newProperties) { //NOSONAR
        String sOldStyleAttribute = oldStyleAttribute;
        String sNewProperties = newProperties;
        // Example: old "margin:0" and new " color:red " give "margin:0; color:red ;", so the new
        // declarations come last and override same-named ones already inline.
        sOldStyleAttribute = sOldStyleAttribute.trim();
        if (!sOldStyleAttribute.endsWith(PROPERTY_DELIMITER) && sOldStyleAttribute.length() > 0) {
        	sOldStyleAttribute += PROPERTY_DELIMITER;
        }
        if (!sNewProperties.trim().endsWith(PROPERTY_DELIMITER)) {
            sNewProperties += PROPERTY_DELIMITER;
        }
        String concat = sOldStyleAttribute + sNewProperties;
        // les doubles quotes sont remplacées par des simples dans l'attribut style
        concat = concat.replace(DOUBLE_QUOTE, SIMPLE_QUOTE);
        return concat;
    }
}

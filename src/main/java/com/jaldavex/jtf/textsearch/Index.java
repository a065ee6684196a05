/*
 * Collects the fields of a page or record through setters, then creerDocument turns them into one
 * Lucene Document. Each field goes through ajouter, which puts an empty string in place of null,
 * so every single-valued field name exists in every document. Only codeRubrique can add zero or
 * several fields, one per section code.
 */
package com.jaldavex.jtf.textsearch;

import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Ce qu'on indexe d'une page ou d'une fiche, et le document Lucene qui en est fait : le texte
 * (content, content_file), le titre, les mots-clés et la description sont analysés ; l'identifiant,
 * l'URL, la langue, les rubriques, l'état et les dates (aaaammjj) sont gardés tels quels. Tout est
 * stocké sauf les textes.
 */
public class Index {

    /**
     * Starts empty, so without setCodeRubrique the document has no code_rubrique field.
     * setCodeRubrique must not get null, since creerDocument iterates over it.
     */
    private Vector<String> codeRubrique = new Vector<>();

    private String langue;

    private String content;

    private String contentFile;

    private String title;

    private String identifiantUnique;

    private String url;

    private String etatFiche;

    private String lastModified;

    private String miseEnLigne;

    private String keywords;

    private String description;

    public Document creerDocument() {
        final Document document = new Document();
        // Each code becomes its own unanalyzed code_rubrique field, so a search must match a whole
        // code exactly; for example, two codes give two fields.
        for (String code : codeRubrique) {
            ajouter(document, "code_rubrique", code, Field.Store.YES, Field.Index.NOT_ANALYZED);
        }
        ajouter(document, "langue", langue, Field.Store.YES, Field.Index.NOT_ANALYZED);
        // content and content_file are analyzed but not stored: they can be searched, yet a hit
        // gives back no text for them.
        ajouter(document, "content", content, Field.Store.NO, Field.Index.ANALYZED);
        ajouter(document, "content_file", contentFile, Field.Store.NO, Field.Index.ANALYZED);
        ajouter(document, "title", title, Field.Store.YES, Field.Index.ANALYZED);
        ajouter(document, "identifiant_unique", identifiantUnique, Field.Store.YES, Field.Index.NOT_ANALYZED);
        ajouter(document, "url", url, Field.Store.YES, Field.Index.NOT_ANALYZED);
        ajouter(document, "etat_fiche", etatFiche, Field.Store.YES, Field.Index.NOT_ANALYZED);
        ajouter(document, "last_modified", lastModified, Field.Store.YES, Field.Index.NOT_ANALYZED);
        ajouter(document, "mise_en_ligne", miseEnLigne, Field.Store.YES, Field.Index.NOT_ANALYZED);
        ajouter(document, "keywords", keywords, Field.Store.YES, Field.Index.ANALYZED);
        ajouter(document, "description", description, Field.Store.YES, Field.Index.ANALYZED);
        return document;
    }

    private static void ajouter(final Document document, final String nom, final String valeur, final Field.Store store,
            final Field.Index index) {
        // defaultString turns a null value into an empty string, because Lucene's Field
        // constructor does not accept a null value.
        document.add(new Field(nom, StringUtils.defaultString(valeur), store, index));
    }

    /**
     * Keeps the caller's Vector itself, not a copy, so later changes to it show in the next
     * creerDocument.
     */
    public void setCodeRubrique(final Vector<String> codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public void setLangue(final String langue) {
        this.langue = langue;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setContentFile(final String contentFile) {
        this.contentFile = contentFile;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setIdentifiantUnique(final String identifiantUnique) {
        this.identifiantUnique = identifiantUnique;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setEtatFiche(final String etatFiche) {
        this.etatFiche = etatFiche;
    }

    public void setLastModified(final String lastModified) {
        this.lastModified = lastModified;
    }

    public void setMiseEnLigne(final String miseEnLigne) {
        this.miseEnLigne = miseEnLigne;
    }

    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}

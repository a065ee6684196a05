package com.drarinor.objetspartages.om;

import java.sql.Date;

import com.drarinor.utils.FicheUnivMgr;
import com.jaldavex.jtf.database.OMContext;

/**
 * Le contrat d'une fiche : un contenu typé (formation, annuaire, lien, commentaire…) rangé dans sa
 * table et décrit par une ligne de métadonnées (METATAG). Chaque type de fiche est inscrit dans
 * {@link ReferentielObjets} ; ses colonnes communes (code, langue, état, rubrique, rattachement,
 * encadrés, dates du circuit de validation) sont celles que la métadonnée recopie.
 */
public interface FicheUniv {

    /**
     * Remet la fiche à vide (valeurs par défaut de ses champs).
     */
    void init();

    void setCtx(OMContext ctx);

    void add() throws Exception;

    void update() throws Exception;

    void delete() throws Exception;

    /**
     * Charge la fiche de l'identifiant courant.
     */
    void retrieve() throws Exception;

    /**
     * Sélectionne les fiches de la clause SQL donnée (WHERE, ORDER BY…), à parcourir par
     * {@link #nextItem()}.
     *
     * @return le nombre de fiches sélectionnées
     */
    int select(String sqlSuffix) throws Exception;

    boolean nextItem() throws Exception;

    /**
     * Sélectionne par code, langue et état ; un critère vide n'est pas appliqué.
     */
    int selectCodeLangueEtat(String code, String langue, String etatObjet) throws Exception;

    /**
     * Sélectionne les fiches qui répondent à une requête "PARAM=valeur&amp;…".
     */
    int traiterRequete(String requete) throws Exception;

    /**
     * Enregistre une copie de la fiche dans une autre langue.
     */
    void dupliquer(String nouvelleLangue) throws Exception;

    /**
     * Le texte de la fiche pour la recherche plein texte.
     */
    String getFullTextString() throws Exception;

    String getLibelleAffichable();

    /**
     * Les références de la fiche vers d'autres contenus (tags [id-fiche]…).
     */
    String getReferences();

    /**
     * @return la métadonnée de la fiche (vide, d'identifiant 0, si elle n'en a pas encore)
     */
    default Metatag getMeta() throws Exception {
        return FicheUnivMgr.lireMeta(this);
    }

    Long getIdFiche();

    void setIdFiche(Long idFiche);

    String getCode();

    void setCode(String code);

    String getLangue();

    void setLangue(String langue);

    String getEtatObjet();

    void setEtatObjet(String etatObjet);

    String getCodeRubrique();

    void setCodeRubrique(String codeRubrique);

    String getCodeRattachement();

    void setCodeRattachement(String codeRattachement);

    String getCodeRedacteur();

    void setCodeRedacteur(String codeRedacteur);

    String getCodeValidation();

    void setCodeValidation(String codeValidation);

    String getMetaKeywords();

    void setMetaKeywords(String metaKeywords);

    String getMetaDescription();

    void setMetaDescription(String metaDescription);

    String getTitreEncadre();

    void setTitreEncadre(String titreEncadre);

    String getContenuEncadre();

    void setContenuEncadre(String contenuEncadre);

    String getEncadreRecherche();

    void setEncadreRecherche(String encadreRecherche);

    String getEncadreRechercheBis();

    void setEncadreRechercheBis(String encadreRechercheBis);

    Date getDateAlerte();

    void setDateAlerte(Date dateAlerte);

    String getMessageAlerte();

    void setMessageAlerte(String messageAlerte);

    Date getDateCreation();

    void setDateCreation(Date dateCreation);

    Date getDateProposition();

    void setDateProposition(Date dateProposition);

    Date getDateValidation();

    void setDateValidation(Date dateValidation);

    Date getDateModification();

    void setDateModification(Date dateModification);

    Long getNbHits();

    void setNbHits(Long nbHits);
}

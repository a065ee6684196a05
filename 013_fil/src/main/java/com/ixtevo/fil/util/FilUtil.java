package com.ixtevo.fil.util;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.fil.module.ModuleFil;
import com.ixtevo.fil.om.Fil;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.extension.module.ModuleHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.PermissionBean;
import com.drarinor.objetspartages.om.ReferentielObjets;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FilUtil {

    public static String getMessage(String key) {
        return MessageHelper.getMessage("listemanuelle", key);
    }

    public static String getLibelleTypeFil(String nomObjet) {
        String libelleObjet = "";
        // A null nomObjet gives an empty label.
        if (nomObjet != null) {
            String codeObjet = ReferentielObjets.getCodeObjet(nomObjet);
            libelleObjet = ReferentielObjets.getLibelleObjet(codeObjet);
        }
        return libelleObjet;
    }

    /**
     * renvoyer les types de Fil possible
     *
     * @return la liste des types
     */
    public static Hashtable<String, String> renvoyerTypesFils() {
        Hashtable<String, String> h = new Hashtable<>();
        FicheUniv ficheUniv = null;
        ModuleFil module = (ModuleFil) ModuleHelper.getModule("listemanuelle", "listemanuelleModule");
        for (String codeObjet : ReferentielObjets.getListeCodesObjet()) {

            ficheUniv = ReferentielObjets.instancierFiche(codeObjet);
            // Only object types whose class is handled by the module's search plugin are offered
            // as fil types.
            if (ficheUniv != null && module.getPluginRecherche().getClasses().contains(ficheUniv.getClass().getName())) {
                // Keyed by object name, with the label as the value.
                h.put(ReferentielObjets.getNomObjet(codeObjet), ReferentielObjets.getLibelleObjet(codeObjet));
            }

        }
        return h;
    }

    /**
     * renvoyer la liste des fils rattachés a une fiche
     *
     * @param ctx    le context
     * @param code   le code de la fiche
     * @param langue la langue de la fiche
     * @return la liste des code/libellé des fils rattachés a une fiche
     * @throws Exception erreur lors de la selection en BDD
     */
    public static Hashtable<String, String> getListeFilsParFiche(OMContext ctx, String code, String langue) throws Exception {

        Hashtable<String, String> listefilsfiche = null;
        // A null code or langue returns null rather than an empty table.
        if (code != null && langue != null) {
            // Built in the same "CODE,LANGUE=xx" form as the entries of getListeFiches, because
            // each token is compared by exact, case-sensitive equality.
            String codelangue = code + ",LANGUE=" + langue;
            Fil fil = new Fil();
            fil.init();
            fil.setCtx(ctx);

            // Loads every fil and filters in memory, since the attached fiches are only held in
            // the ";"-separated list.
            int count = fil.select("");

            if (count > 0) {
                listefilsfiche = new Hashtable<>(count);
                // On récupére dans la liste tous les éléments qui correspondent
                while (fil.nextItem()) {
                    String listeFiches = fil.getListeFiches();
                    if (listeFiches.length() > 0) {
                        StringTokenizer st = new StringTokenizer(listeFiches, ";");
                        while (st.hasMoreTokens()) {
                            if (st.nextToken().equals(codelangue)) {
                                // A fil that lists the same fiche twice still gives a single
                                // entry, because the later put overwrites the earlier one.
                                listefilsfiche.put(fil.getCode(), fil.getIntitule());
                            }
                        }
                    }
                }
            } else {
                listefilsfiche = new Hashtable<String, String>();
            }
        }
        return listefilsfiche;
    }

    /**
     * Renvoyer les fils d'un type donnée
     *
     * @param ctx     Le context
     * @param nomObjet Le nom de l'objet à récuperer
     * @return Renvoie la liste de type de fils
     * @throws Exception
     */
    public static Hashtable<String, String> getListeFilsParType(OMContext ctx, String nomObjet) throws Exception {

        Hashtable<String, String> listefils = null;
        Fil fil = new Fil();

        fil.init();
        fil.setCtx(ctx);

        int count = fil.select("", "", nomObjet, "", "", "");

        if (count > 0) {
            listefils = new Hashtable<>(count);
            // On récupére dans la liste tous les éléments qui correspondent
            while (fil.nextItem()) {

                listefils.put(fil.getCode(), fil.getIntitule());

            }
        } else {
            listefils = new Hashtable<>();
        }
        return listefils;
    }

    /**
     * Renvoyer Les ids  fiche_univ d'un fil donnée
     *
     * @param ctx     Le context
     * @param codeFil Le code du fil
     * @return Renvoie la liste des fiche_ univ
     * @throws Exception
     */
    public static List<String> getIdFichesUnivParFil(OMContext ctx, String codeFil) throws Exception {
        List<String> idDesFichesUnivs = new ArrayList<String>();
        Fil fil = getFilParCode(ctx, codeFil);
        String listeFiches = fil.getListeFiches();
        // An empty code means no fil matched codeFil, so the list stays empty.
        if (!StringUtils.isEmpty(fil.getCode()) && !StringUtils.isEmpty(listeFiches)) {
            final String[] listeFichesSplite = listeFiches.split(";");
            // A single instance of the fil's type is reused for every listed code.
            FicheUniv ficheUniv = ReferentielObjets.instancierFiche(fil.getTypeFil());
            ficheUniv.init();
            ficheUniv.setCtx(ctx);
            String code = "";
            String langue = "";
            for (String codelangue : listeFichesSplite) {
                if (StringUtils.isNotEmpty(codelangue)) {

                    // format attendu : CODE,LANGUE=xx
                    int indexVirgule = codelangue.indexOf(",");
                    if (indexVirgule != -1) {
                        code = codelangue.substring(0, indexVirgule);
                        // Skips the 8 characters of ",LANGUE=", so "ABC,LANGUE=0" gives code "ABC"
                        // and langue "0".
                        langue = codelangue.substring(indexVirgule + 8);
                    } else {
                        // An entry without a comma is taken as a bare code in langue "0".
                        code = codelangue;
                        langue = "0";
                    }

                    if (StringUtils.isNotEmpty(code)) {
                        ficheUniv.selectCodeLangueEtat(code, langue, "");
                        // Only the first row per code and langue is kept, so each entry adds at
                        // most one id.
                        if (ficheUniv.nextItem()) {
                            idDesFichesUnivs.add(String.valueOf(ficheUniv.getIdFiche()));
                        }
                    }
                }
            }
            return idDesFichesUnivs;
        } else {
            return idDesFichesUnivs;
        }
    }

    /**
     * @param ctx     Le context
     * @param codeFil Le code de du fil à récuperer
     * @return Renvoie le fil associé au code
     * @throws Exception
     */
    public static Fil getFilParCode(OMContext ctx, String codeFil) throws Exception {
        Fil fil = new Fil();
        fil.setCtx(ctx);

        fil.select(codeFil, "", "", "", "", "");
        // The result of nextItem is not checked, so callers must test getCode before using the
        // fil.
        fil.nextItem();

        return fil;
    }

    /**
     * @param autorisations Les autorisations
     * @return Renvoie si l'utilisateur est administrateur
     */
    public static boolean isAdministrateurFil(AutorisationBean autorisations) {
        // Any one of the C, S or M permissions on "fil" makes the user administrator.
        boolean res = Boolean.FALSE;
        PermissionBean permission;

        permission = new PermissionBean("TECH", "fil", "C");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) res = true;

        permission = new PermissionBean("TECH", "fil", "S");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) res = true;

        permission = new PermissionBean("TECH", "fil", "M");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) res = true;

        return res;
    }

    /**
     * @param autorisations Les autorisations
     * @return Savoir si l'utilisateur à le droit de création
     */
    public static boolean isCreateurFil(AutorisationBean autorisations) {
        PermissionBean permission;
        permission = new PermissionBean("TECH", "fil", "C");
        // A null autorisations or a null permission list gives false.
        return autorisations != null && autorisations.getListePermissions() != null && autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null;
    }
}

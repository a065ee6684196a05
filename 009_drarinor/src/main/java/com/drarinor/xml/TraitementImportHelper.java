/*
 * Fills a bean's setters with configured default values and converts import text into each
 * setter's parameter type. initialiserValeursImport builds a property key from each setter name
 * and reads that property. When the value contains "/", it drops the first character, converts the
 * rest with format and invokes the setter.
 */
package com.drarinor.xml;

import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.utils.Chaine;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

public class TraitementImportHelper {

    public static void initialiserValeursImport(Object fiche, String nomDansFichierParametre) throws Exception {
        Method[] methodes =  fiche.getClass().getMethods();
        for (Method accesseur : methodes) {
            if (accesseur.getName().startsWith("set")) {
                String nomXML = "";
                String nomAccesseur = accesseur.getName();
                // Puts an underscore before each later capital letter and uppercases everything,
                // so setCodeRattachement gives the key suffix CODE_RATTACHEMENT.
                for (int j = 3; j < nomAccesseur.length(); j++) {
                    if (j > 3 && Character.isUpperCase(nomAccesseur.charAt(j))) {
                        nomXML += "_";
                    }
                    nomXML += nomAccesseur.substring(j, j+1).toUpperCase();
                }
                String importDonnee = ExtensionUtil.getProperty("import." + nomDansFichierParametre + "." + nomXML);
                if (importDonnee != null && importDonnee.length()>0 && importDonnee.indexOf("/")!=-1) {
                    // Only the first character is removed, so "/abc" becomes "abc".
                    importDonnee = importDonnee.substring(1);
                    Class<?>[] parametres = accesseur.getParameterTypes();
                    Object[] args = new Object[1];
                    args[0] = format(parametres[0], importDonnee);
                    accesseur.invoke(fiche, args);
                }
            }
        }
    }

    /**
     * Handles String, Long, Integer and both Date types; any other type, or an empty date value,
     * gives null.
     */
    public static Object format(Class<?> classe, String valeur){
        Object o = null;
        if(classe.getName().equals("java.lang.String")){
            o = Chaine.encodeUTF8(valeur);
        }
        if(classe.getName().equals("java.lang.Long")){
            o = Long.valueOf(valeur);
        }
        if(classe.getName().equals("java.lang.Integer")){
            o = Integer.valueOf(valeur);
        }
        if((classe.getName().equals("java.sql.Date") || classe.getName().equals("java.util.Date")) && valeur.length() > 0){
            // Stripping "-", ":" and spaces turns a "yyyy-MM-dd" value into 8 digits; "000000"
            // then pads it to midnight.
            valeur = StringUtils.replacePattern(valeur, "(\\-|:| )", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            if (valeur.length()==8) {
                valeur = valeur + "000000";
            }
            try {
                // A java.sql.Date is returned even for java.util.Date parameters, since it is a
                // subclass; unparseable text gives epoch zero.
                o = new Date(sdf.parse(valeur).getTime());
            } catch (ParseException e) {
                o = new Date((long) 0);
            }
        }
        return o;
    }
}

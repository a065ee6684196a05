package com.drarinor.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Les accesseurs des propriétés d'une classe, pour lire et écrire ses données par leur nom
 * (exports et imports XML). Une propriété est un couple d'accesseurs publics getXxx() (ou isXxx()
 * pour un booléen) et setXxx(valeur) du même type ; son nom est "Xxx", celui des accesseurs sans
 * leur préfixe (ex. "CodeRattachement" pour getCodeRattachement et setCodeRattachement). Les
 * getters sans setter (libellés calculés, lectures en base…) n'en font pas partie.
 */
public class IntrospectionWrapper {

    private static final Map<Class<?>, IntrospectionWrapper> CACHE = new ConcurrentHashMap<>();

    private final Map<String, Method> lstGetter;

    private final Map<String, Method> lstSetter;

    /**
     * Analyse les méthodes publiques de la classe.
     */
    public IntrospectionWrapper(final Class<?> classe) {
        final Map<String, Method> getters = new TreeMap<>();
        for (Method methode : classe.getMethods()) {
            if (!Modifier.isStatic(methode.getModifiers()) && !methode.isBridge() && methode.getParameterCount() == 0) {
                final String nom = methode.getName();
                if (nom.startsWith("get") && nom.length() > 3 && methode.getReturnType() != void.class && !"getClass".equals(nom)) {
                    getters.put(nom.substring(3), methode);
                } else if (nom.startsWith("is") && nom.length() > 2
                        && (methode.getReturnType() == boolean.class || methode.getReturnType() == Boolean.class)) {
                    getters.putIfAbsent(nom.substring(2), methode);
                }
            }
        }
        final Map<String, Method> proprietesLues = new TreeMap<>();
        final Map<String, Method> proprietesEcrites = new TreeMap<>();
        for (Map.Entry<String, Method> getter : getters.entrySet()) {
            try {
                final Method setter = classe.getMethod("set" + getter.getKey(), getter.getValue().getReturnType());
                if (!Modifier.isStatic(setter.getModifiers())) {
                    proprietesLues.put(getter.getKey(), getter.getValue());
                    proprietesEcrites.put(getter.getKey(), setter);
                }
            } catch (NoSuchMethodException e) {
                // propriété en lecture seule : ni exportée ni importée
            }
        }
        lstGetter = Collections.unmodifiableMap(proprietesLues);
        lstSetter = Collections.unmodifiableMap(proprietesEcrites);
    }

    /**
     * L'analyse de la classe, faite une fois et gardée pour les appels suivants.
     */
    public static IntrospectionWrapper getIntrospectionWrapper(final Class<?> classe) {
        return CACHE.computeIfAbsent(classe, IntrospectionWrapper::new);
    }

    /**
     * @return les getters des propriétés, par nom de propriété (ordre alphabétique)
     */
    public Map<String, Method> getLstGetter() {
        return lstGetter;
    }

    /**
     * @return les setters des propriétés, par nom de propriété (ordre alphabétique)
     */
    public Map<String, Method> getLstSetter() {
        return lstSetter;
    }

    /**
     * @param nomPropriete le nom de la propriété, ex. "CodeRattachement"
     * @return son setter, ou null si la classe n'a pas cette propriété
     */
    public Method getSetter(final String nomPropriete) {
        return lstSetter.get(nomPropriete);
    }
}

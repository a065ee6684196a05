package com.jaldavex.jtf.textsearch;

import java.io.Reader;

import org.apache.lucene.analysis.ASCIIFoldingFilter;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.ReusableAnalyzerBase;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.fr.ElisionFilter;
import org.apache.lucene.analysis.fr.FrenchLightStemFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;

/**
 * L'analyse des textes en français, à l'indexation comme à la recherche : mots sans élision
 * (l', d'…), en minuscules, sans les mots vides du français ni les accents ; avec la racinisation,
 * chaque mot est aussi réduit à sa racine.
 */
public class FrenchAnalyzer extends ReusableAnalyzerBase {

    private final boolean racinisation;

    /**
     * @param racinisation vrai pour réduire les mots à leur racine
     */
    public FrenchAnalyzer(final boolean racinisation) {
        this.racinisation = racinisation;
    }

    @Override
    protected TokenStreamComponents createComponents(final String champ, final Reader lecteur) {
        final StandardTokenizer source = new StandardTokenizer(Version.LUCENE_36, lecteur);
        TokenStream flux = new ElisionFilter(Version.LUCENE_36, source);
        flux = new LowerCaseFilter(Version.LUCENE_36, flux);
        flux = new StopFilter(Version.LUCENE_36, flux, org.apache.lucene.analysis.fr.FrenchAnalyzer.getDefaultStopSet());
        if (racinisation) {
            flux = new FrenchLightStemFilter(flux);
        }
        return new TokenStreamComponents(source, new ASCIIFoldingFilter(flux));
    }
}

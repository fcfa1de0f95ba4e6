/*
 * Filters corpus XML down to the pairs named in a CSV file of pair label and annotation code,
 * optionally annotates them, and writes the result as XML. main parses the CSV into the static
 * annotations map, picks an annotator, then feeds each input (plain, gzipped or standard input)
 * through Parser, which calls back startDocument, processSentence and endDocument on this
 * listener. processSentence drops every pair whose id is not a key of annotations, records kept
 * ids in found and passes them to the annotator. endDocument moves each document, or only the
 * non-empty ones, into manualCorpus, which is written once after all inputs. The static settings
 * must be filled by main before process runs.
 */
package org.galrafen.charite;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Pair;
import org.galrafen.api.Sentence;
import org.galrafen.impl.DefaultCorpus;
import org.galrafen.standoff.AirolaXmlWriter;
import org.galrafen.xml.CorpusListener;
import org.galrafen.xml.Parser;
import org.xml.sax.SAXException;

/**
 * Keeps only the pairs listed in an annotation CSV file, optionally annotates
 * them, and writes the filtered corpus as XML.
 */
public class FilterCorpusListener implements CorpusListener {
    
    private static final int ANNOTATION_COLUMN = 2;
    private static final int PAIR_LABEL_COLUMN = 1;

    /**
     * Leaves each kept pair's interaction flag and type exactly as they were parsed from the
     * input.
     */
    private static class NoopAnnotator implements Annotator {

        @Override
        public void annotate(Pair p) {
            
        }
        
    }
    
    /**
     * Translates Charité annotation codes into the interaction flag and type of a pair.
     */
    private static class ChariteAnnotationTranslator implements Annotator {
        
        /**
         * The same map main parsed, held by reference: pair id to raw annotation code.
         */
        private final Map<String, String> pairAnnotations;
        
        /**
         * All type names defined in CHARITE. Values are used as secondary type
         * in {@link Pair#getType()}.
         *
         */
        private static enum Types {
            /**
             * Output types are these constant names, from name() or from string concatenation, so
             * renaming a constant changes the written type strings.
             */
            DocumentKnown,
            InteractionKnown,
            PromoterBinding,
            CooperationInTranscription,
            DirectInfluenceOnExpression,
            Inhibition,
            Negation,
            NENError,
            Irrelevant,
            
        }

        public ChariteAnnotationTranslator(Map<String, String> pairAnnotations) {
            super();
            this.pairAnnotations = pairAnnotations;
        }

        @Override
        public void annotate(Pair p) {
            // Reset first, so a pair missing from the map or with an unknown code ends up
            // non-interacting with an empty type rather than keeping its parsed values.
            p.setInteraction(false);
            p.setType("");
            String annotation = pairAnnotations.get(p.getId());
            if (annotation == null) {
                return;
            }
            // The three arrow codes all become InteractionKnown; the direction is not kept.
            if ("<--".equals(annotation) || "<->".equals(annotation) || "-->".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.InteractionKnown.name());
                
            } else if ("b".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.PromoterBinding.name());
                
            } else if ("c".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.CooperationInTranscription.name());
                
            } else if ("e".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.DirectInfluenceOnExpression.name());
                
            } else if ("i".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.Inhibition.name());
                
            } else if("n".equals(annotation)) {
                p.setInteraction(false);
                p.setType(Types.Negation.name());
                
            } else if ("w".equals(annotation)) {
                p.setInteraction(false);
                p.setType(Types.NENError.name());
                
            } else if ("x".equals(annotation)) {
                p.setInteraction(false);
                p.setType(Types.Irrelevant.name());
            
            
            } else if ("p".equals(annotation)) {
                p.setInteraction(true);
                // Combined codes join two type names with '|'; for example "p" gives
                // "DirectInfluenceOnExpression|PromoterBinding".
                p.setType(Types.DirectInfluenceOnExpression.name() + '|' + Types.PromoterBinding);
            } else if ("e/i".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.DirectInfluenceOnExpression.name() + '|' + Types.Inhibition);
            } else if ("e/c".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.DirectInfluenceOnExpression.name() + '|' + Types.CooperationInTranscription);
            } else if ("x/c".equals(annotation)) {
                p.setInteraction(true);
                p.setType(Types.Irrelevant.name() + '|' + Types.CooperationInTranscription);
            } else if ("n/w".equals(annotation)) {
                p.setInteraction(false);
                // The order here is NENError first, so "n/w" yields "NENError|Negation".
                p.setType(Types.NENError.name() + '|' + Types.Negation);
            
            } else if(annotation.startsWith("[")) {
                p.setInteraction(false);
                p.setType(Types.DocumentKnown.name());
            
            } else if (annotation.equals("True")) {
                // "True" and "False" set only the flag; the type stays the empty string from the
                // reset above.
                p.setInteraction(true);
            } else if (annotation.equals("False")) {
                p.setInteraction(false);
            } else {
                // An unknown code only prints a warning, leaving the pair as reset:
                // non-interacting, empty type.
                System.err.println("[WARN] Unrecognized annotation '" + annotation + "'");
            }
        }
    

    }

	private static final String USAGE =
		"Usage: java ... " + FilterCorpusListener.class.getCanonicalName() + " [--help] [--delimiter '\\t'] [--out-file /path/to/file] [--annotator {noop|charite}] [--filter-empty(-{sentences|documents})] [] annotations.csv [corpus.xml ...]";
    
    /**
     * Static settings written only by main and read by the instance methods during parsing.
     */
    private static char delimiter = ',';
    private static File outFile = null;
    private static File annotationFile;
    private static Annotator annotator;
    protected static boolean filterEmptySentences = false;
    protected static boolean filterEmptyDocuments = false;
    
    /**
     * Counters for everything seen, kept or not, printed by main at the end.
     */
    protected int docsProcessed = 0;
    protected int sentencesProcessed = 0;
    protected int pairsProcessed = 0;
    /**
     * Start time for the docs/sec rate printed in startDocument.
     */
    protected final long startMillis = System.currentTimeMillis();
    /**
     * Documents kept after filtering.
     */
    Corpus manualCorpus;
    /** Current document */
    Document currentDocument;

    /** Pair labels found in the corpus. */
    Set<String> found = new HashSet<String>();
    
    /**
     * Pair label to annotation code; processSentence keeps exactly the pairs whose id is a key
     * here, so it must be filled before process runs.
     */
    static Map<String,String> annotations;

    
    public static void main(String[] args) {
        try {
            // With no arguments at all, print usage and exit with status 1.
            if(args.length < 1) {
                System.err.println(USAGE);
                System.exit(1);
            }
            String annotatorName = "noop";
            int i=0;
            // Consumes arguments while they start with "-"; options that take a value advance i
            // past it with ++i. Running past the last argument throws, which the catch below turns
            // into the usage message.
            for(; args[i].startsWith("-"); i++) {
                if(args[i].equals("--help")) {
                    System.out.println(USAGE);
                    System.exit(0);
                } else if(args[i].equals("--delimiter") || args[i].equals("-d")) {
                    // unescapeJava turns a typed backslash sequence into its character, so the
                    // argument '\t' gives a real tab; only the first character is used.
                    delimiter = StringEscapeUtils.unescapeJava(args[++i]).charAt(0);
                } else if(args[i].equals("--out-file") || args[i].equals("-o")) {
                    outFile = new File(args[++i]);
                } else if(args[i].equals("--annotator")) {
                    // Lower-cased and trimmed, so "Charite " still selects the charite annotator.
                    annotatorName = args[++i].toLowerCase(Locale.ENGLISH).trim();
                } else if(args[i].equals("--filter-empty-sentences")) {
                    filterEmptySentences = true;
                } else if(args[i].equals("--filter-empty-documents")) {
                        filterEmptyDocuments = true;
                } else if (args[i].equals("--filter-empty")) {
                    filterEmptySentences = true;
                    filterEmptyDocuments = true;
                } else {
                    throw new IllegalArgumentException("Unrecognized option: " + args[i]);
                }
            }

            // The first non-option argument is always the annotation CSV.
            annotationFile = new File(args[i++]);

            if(outFile == null) {
                // Default output path is the CSV path plus ".xml", e.g. ann.csv becomes
                // ann.csv.xml.
                outFile = new File(annotationFile.getPath() + ".xml");
            }
            
            // Parsed before the annotator is chosen because ChariteAnnotationTranslator is built
            // around this map.
            annotations = parseAnnotations(annotationFile, delimiter);
            
            if(annotatorName != null && ! "noop".equals(annotatorName)) {
                if("charite".equals(annotatorName)) {
                    annotator = new ChariteAnnotationTranslator(annotations);
                } else {
                    throw new IllegalStateException("Unrecognized annotator: '" + annotatorName + "'");
                }
            } else {
                annotator = new NoopAnnotator();
            }
            
            

            
            FilterCorpusListener conv = new FilterCorpusListener();

            // No corpus arguments means standard input is read once.
            if(i == args.length) {
                conv.process(null);
            } else {
                // One listener processes every file, so manualCorpus and the counters accumulate
                // across inputs.
                for(; i<args.length; i++) {
                    conv.process(args[i]);
                }
            }

            conv.writeXML(outFile);

            // Lists every CSV label that no processed pair matched.
            for(String pairLabel: annotations.keySet() ) {
                if(! conv.found.contains(pairLabel)) {
                    System.err.println("Pair not found: " + pairLabel);
                }
            }
            
            System.err.println("Found: " + conv.found.size());
            // found only ever holds ids that are keys of annotations, so the difference is the
            // number of missing labels: 100 labels with 97 found prints 3.
            System.err.println("Not found: " + (annotations.size() - conv.found.size()));
            System.err.println("Documents seen: " + conv.docsProcessed);
            System.err.println("Sentences seen: " + conv.sentencesProcessed);
            System.err.println("Pairs seen: " + conv.pairsProcessed);
            System.err.println("INFO: Output written to: " + outFile.getPath());
            
        } catch(Exception e) {
        	// Any failure, from bad options to parse errors, prints the trace and usage and exits
        	// with status 1.
        	e.printStackTrace();
        	System.err.println(USAGE);
            System.exit(1);
        }
    }


    /**
     * Serializes manualCorpus, the documents moved in by endDocument, through AirolaXmlWriter.
     */
    private void writeXML(File file) throws IOException {
    	AirolaXmlWriter w = new AirolaXmlWriter();
    	w.toXMLFile(manualCorpus, outFile, 2);
    }


    public FilterCorpusListener() {
        // A fresh empty corpus whose source names this class; documents are added to it only by
        // endDocument.
        manualCorpus = new DefaultCorpus();
        manualCorpus.setSource(FilterCorpusListener.class.getName());
    }
    
    /**
     * Reads label from column 0 and code from column 1 of each row; empty rows are skipped, a
     * one-column row fails on row[1], and a repeated label fails even when its code is the same.
     * The reader is closed in finally whether parsing succeeds or not.
     */
    private static Map<String,String> parseAnnotations(File annotationsFile, char delimiter) throws IOException {
        Map<String,String> annotations = new HashMap<String,String>();
        CSVReader csv = new CSVReader(new FileReader(annotationsFile), delimiter);
        
        try {
            for (String[] row = null; (row = csv.readNext()) != null;) {
                if (row.length == 0) {
                    continue;
                }
                try {
                    String pairLabel = row[0];
                    String annotation = row[1];
                    // put returns the previous value, so a non-null result means the label was
                    // already present.
                    if(null != annotations.put(pairLabel, annotation) ) {
                        throw new RuntimeException("duplicate pair label: '" + pairLabel + "'");
                    }
                } catch (Exception e) {
                    // Wraps every row error, the duplicate-label one included, with the row
                    // contents for diagnosis.
                    throw new RuntimeException("Failed to parse row '" + Arrays.toString(row) + "'", e);
                }
            }
        } finally {
            csv.close();
        }
        System.err.println("Pairs: " + annotations.size());
        return annotations;
    }

    /**
     * Opens the input by path (a ".gz" suffix means gzip) or uses System.in when path is null, and
     * always closes the stream afterwards, System.in included.
     */
    private void process(String path) throws SAXException, IOException, ParserConfigurationException {
        InputStream in = null;
        try {
	        if(path != null) {
	        	System.err.println("INFO: Processing '" + path + "'...");
	            if(path.endsWith(".gz")) {
	                in = new GZIPInputStream( new FileInputStream(path) );
	            } else {
	                in = new FileInputStream(path);
	            }
	        } else {
	        	System.err.println("INFO: Processing standard input...");
	        	in = System.in;
	        }
	
	        // The parser drives this listener's callbacks and is told to try to recover from
	        // errors.
	        Parser parser = new Parser(this);
	        parser.setTryToRecoverFromErrors(true);
	        try {
	        	parser.process(in);
	        } catch (Exception e) {
	        	// The path is added to the message so failures name the input; it reads "null" for
	        	// standard input.
	        	throw new RuntimeException("error processing: " + path, e);
	        }
        } finally {
        	if(in != null) {
        		in.close();
        	}
        }
    }
    
    @Override
    public void startCorpus(Corpus corpus) {
    }

    @Override
    public void startDocument(Document document) {
        // Kept for endDocument, which moves or drops this document.
        currentDocument = document;
        docsProcessed++;
        // Progress every 1000 documents; the rate is docs over elapsed seconds, e.g. 1000 docs
        // after 4000 ms prints 250.0 docs/sec.
        if(0 == (docsProcessed % 1000) ) {
            System.err.println("processed " + docsProcessed + " docs, kept " + manualCorpus.getDocuments().size() + " ("
                    + docsProcessed / ((System.currentTimeMillis() - startMillis) / 1000.0F) + " docs/sec)");
        }
    }

    @Override
    public void processSentence(Sentence sentence) {
        sentencesProcessed++;
        // First pass collects the pairs to keep; LinkedHashSet preserves their order and gives
        // fast contains checks in the second pass.
        final Set<Pair> keepPairs = new LinkedHashSet<Pair>(sentence.getAllPairs().size());
        
        for (Iterator<Pair> it = sentence.getAllPairs().iterator(); it
                .hasNext();) {
            Pair pair = it.next();
            pairsProcessed++;
            if(annotations.containsKey(pair.getId()) ) {
                keepPairs.add(pair);
                // Every kept pair is logged to standard error, one line each.
                System.err.println("Keep: " + pair);
            }
        }
        
        // With filterEmptySentences, a sentence with no kept pair is removed from its document;
        // otherwise it stays, possibly with no pairs left.
        if(filterEmptySentences && keepPairs.isEmpty() ){
            // Removing sentences can leave a document empty, which endDocument drops when
            // filterEmptyDocuments is set.
            sentence.getDocument().getSentences().remove(sentence);
        } else {
            for(Iterator<Pair> it = sentence.getAllPairs().iterator(); it.hasNext(); ){
                Pair pair = it.next();
                if(! keepPairs.contains(pair) ){
                    // Removal goes through the iterator so the pair collection can be changed
                    // while it is being walked.
                    it.remove();
                    continue;
                }
                found.add(pair.getId());
                // Only kept pairs are recorded in found and annotated, so the annotator never sees
                // pairs absent from the CSV.
                annotator.annotate(pair);
            }
        }
        

    }

    @Override
    public void endCorpus() {

    }

    @Override
    public void endDocument() {
        // Without filterEmptyDocuments every document is kept; with it, only documents that still
        // have at least one sentence.
        if(! filterEmptyDocuments || currentDocument.getSentences().size() > 0) {
            // move the document into the filtered corpus
            currentDocument.setCorpus(null);
            // Detaching first is required: DefaultDocument.setCorpus throws IllegalStateException
            // if a corpus is already set, and the null call also removes the document from its old
            // corpus's list.
            currentDocument.setCorpus(manualCorpus);
        }
        // Cleared so a later callback cannot act on a finished document.
        currentDocument = null;
    }

    /**
     * Called once for each kept pair after filtering; implementations may overwrite the pair's
     * interaction flag and type.
     */
    public interface Annotator {
        void annotate(Pair p);
    }

}

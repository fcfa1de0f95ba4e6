/*
 * Command-line entry point that turns standoff text files into one XML corpus file. main parses
 * options with the shared static CmdLineParser and configures a StandoffParser from them. It then
 * loads a knowledge base of identifier pairs from CSV and parses each input into a Document. After
 * adding classified entity pairs to every sentence, it writes the corpus with AirolaXmlWriter. The
 * option fields are registered when the class loads, so they exist before main calls parse.
 */
package org.galrafen.standoff;

import au.com.bytecode.opencsv.CSVReader;

import jargs.gnu.CmdLineParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Sentence;
import org.galrafen.impl.DefaultCorpus;
import org.galrafen.util.CSVDictReader;
import org.galrafen.util.FileHelper;

public class Driver {
	
	/**
	 * Used as the short-option character for options that only have a long form, such as
	 * --one-based.
	 */
	static final char NO_SHORT_OPTION = 0;
	static CmdLineParser cmdParser = new CmdLineParser();
	static CmdLineParser.Option outFileOption = cmdParser
			.addStringOption('o', "out-file");

	static CmdLineParser.Option pairsFileOption = cmdParser
			.addStringOption('p', "pairs-file");

	static CmdLineParser.Option encodingOption = cmdParser
			.addStringOption('e', "encoding");
	static CmdLineParser.Option oneBasedOption = cmdParser
			.addBooleanOption(NO_SHORT_OPTION, "one-based");
	
	static CmdLineParser.Option endInclusiveOption = cmdParser.addBooleanOption(NO_SHORT_OPTION, "end-inclusive");

	static CmdLineParser.Option corpusOption = cmdParser.addStringOption('c',"corpus");

	static CmdLineParser.Option fromOption = cmdParser.addIntegerOption(NO_SHORT_OPTION, "from");

	static CmdLineParser.Option withPairsOption = cmdParser.addBooleanOption(NO_SHORT_OPTION, "with-pairs");

	static CmdLineParser.Option fatalOption = cmdParser.addBooleanOption(NO_SHORT_OPTION, "fatal");
	
	
	private static void printUsage() {
		System.err
				.println("Usage:\n java ... [options] file.txt [...]\n java ... [options] input_dir\n\nOptions:\n"
						+ "\t[-o, --out-file      ] FILE   \tOutput file\n"
						+ "\t[-p, --pairs-file    ] FILE   \tUndirected identifier pairs\n"
						+ "\t[-c, --corpus        ] NAME  \tCorpus name\n"
						+ "\t[-e, --encoding      ] NAME  \tInput encoding (default: UTF-8)\n"
						+ "\t[    --from          ] NUM   \tAssign document indices starting from (default: 0)\n"
						+ "\t[    --one-based     ]        \tInput annotation offsets start at position 1\n"
						+ "\t[    --end-inclusive ]        \tInput annotation's end position is inclusive\n"
						+ "\t[    --with-pairs    ]        \tOutput only sentences having pairs\n"
						+ "\t[    --fatal         ]        \tHalt on parse errors\n"
						);
	}




	/**
	 * 
	 * @param args
	 *            options followed by the input files or an input directory
	 * 
	 */
	public static void main(String[] args) {
		try {
			cmdParser.parse(args);
		} catch (CmdLineParser.OptionException e) {
			System.err.print(e.getMessage());
			e.printStackTrace();
			printUsage();
			// Status 2 marks bad options or, below, missing inputs, while status 1 is used for an
			// IOException.
			System.exit(2);
		}
		try {

			// Boolean flags default to false when absent; each cast matches the option type
			// registered above.
			final boolean offsetOneBased = (Boolean) cmdParser.getOptionValue(Driver.oneBasedOption,Boolean.FALSE);
			final boolean offsetEndInclusive = (Boolean) cmdParser.getOptionValue(Driver.endInclusiveOption, Boolean.FALSE);
			final boolean withPairs = (Boolean) cmdParser.getOptionValue(Driver.withPairsOption, Boolean.FALSE);
			final boolean fatal = (Boolean) cmdParser.getOptionValue(Driver.fatalOption, Boolean.FALSE);
			
			final String encodingName = (String) cmdParser.getOptionValue(encodingOption,"UTF-8");
						
			final String corpusName = (String) cmdParser.getOptionValue(corpusOption,"out");
			// The output name defaults to the corpus name plus ".xml", e.g. "-c bio" without -o
			// gives "bio.xml", and with neither option the name is "out.xml".
			final String outFileName = (String) cmdParser.getOptionValue(outFileOption,corpusName+".xml");
			final String pairsFileName = (String) cmdParser.getOptionValue(pairsFileOption,"kb.csv");
			// Sets the index the parser gives to the first document, 0 when --from is absent.
			final int startFrom = ((Integer) cmdParser.getOptionValue(fromOption,new Integer(0))).intValue();
			
			String[] inputFileNames = cmdParser.getRemainingArgs();
			// Whatever follows the options is taken as input; with nothing left, usage is printed
			// before exiting.
			if (inputFileNames == null || inputFileNames.length == 0) {
				System.err.println("ERROR: No input files (.txt) specified.\n");
				printUsage();
				System.exit(2);
			}

			final StandoffParser parser = new StandoffParser();
			parser.setOffsetOneBased(offsetOneBased);
			parser.setOffsetEndInclusive(offsetEndInclusive);
			parser.setStopOnError(fatal);
			parser.setFirstDocumentIndex(startFrom);
			
			// get File handles
			final File outFile = new File(outFileName);

			final Charset charset = Charset.forName(encodingName);

			final Corpus corpus = new DefaultCorpus();
			corpus.setSource(corpusName);
			
			// setup pairs filter
			final File pairsFile = new File(pairsFileName);

			// The knowledge base is read before any input file, so a missing pairs file (default
			// "kb.csv") ends the run through the IOException handler before any document is
			// parsed.
			KnowledgeBasePairClassifier.KnowledgeBase kb = Driver.knowledgeBaseFromCSV(pairsFile);
			PairGenerator.PairClassifier pc = new KnowledgeBasePairClassifier(kb);
			
			long millis = System.currentTimeMillis();

			// Only the first argument is tested: if it is a directory, the input list becomes the
			// canonical paths of the .txt files inside it, and any further arguments are dropped.
			boolean inputDirectory = (new File(inputFileNames[0])).isDirectory();
			if (inputDirectory) {
				System.err.println("INFO: reading contents of directory: '"+inputFileNames[0]+"'");
				File dir = new File(inputFileNames[0]);
				FilenameFilter filter = new FileHelper.IncludePatternFilenameFilter("^.*\\.txt$");
				String[] files = dir.list(filter);
				inputFileNames = new String[files.length];
				for (int i=0 ; i<files.length ; ++i) {
					inputFileNames[i] = new File(dir,files[i]).getCanonicalPath();
				}
			}
			
			// Process each document
			for (String inputFileName : inputFileNames) {				
				File inputFile = new File(inputFileName);
				FileHelper.checkFile(inputFile);
				File dir = inputFile.getParentFile();
				// Strips a trailing ".txt" so the parser gets the directory and the base name,
				// e.g. "/data/a.txt" gives dir "/data" and prefix "a".
				String prefix = inputFile.getName().replaceFirst("\\.txt$","");						
				
				final Document d = parser.fromStandoffFiles(corpus.getSource(), dir, prefix, charset);
				
				// Pairs are generated only after the whole document has been parsed, so each
				// sentence's entities are complete before the classifier compares them.
				for (Sentence s : d.getSentences())
					PairGenerator.addClassiedPairs(s, pc);
				
				d.setCorpus(corpus);
			}
			// Elapsed time is printed in seconds, e.g. 1500 ms prints 1.5.
			millis = System.currentTimeMillis() - millis;
			System.err.println("INFO: Corpus with " + corpus.getDocuments().size()
					+ " documents constructed in " + (millis / 1000.0f)
					+ " seconds.");

			final AirolaXmlWriter writer = new AirolaXmlWriter();
			
			writer.setSentencesWithPairsOnly(withPairs);
			
			millis = System.currentTimeMillis();
			// An indent of 2 makes toXMLStream pretty-print the output.
			writer.toXMLFile(corpus, outFile, 2);
			millis = System.currentTimeMillis() - millis;
			System.err.println("INFO: Output written to '"+outFile+"' in " + (millis / 1000.0f) + " seconds.");

		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	
	private static KnowledgeBasePairClassifier.KnowledgeBase knowledgeBaseFromCSV(File kbFile)
			throws FileNotFoundException, IOException {
		System.err.println("INFO: Parsing knowledge base "+" from '"+kbFile.getCanonicalPath()+"' ...");
		
		long millis = System.currentTimeMillis();
		// The pairs CSV is always read as UTF-8, whatever --encoding says, and captureHeader is
		// called on the dictionary reader before UndirectedKnowledgeBase.from builds the knowledge
		// base from its rows.
		KnowledgeBasePairClassifier.KnowledgeBase kb = KnowledgeBasePairClassifier.UndirectedKnowledgeBase.from(new CSVDictReader(new CSVReader(FileHelper.getBufferedFileReader(kbFile,Charset.forName("UTF-8")))).captureHeader());
		millis = System.currentTimeMillis() - millis;
		System.err.println("INFO: Parsed knowledge base with " + kb.size() + " unique pairs in " + (millis / 1000.0f)
				+ " seconds.");
		return kb;
	}


}

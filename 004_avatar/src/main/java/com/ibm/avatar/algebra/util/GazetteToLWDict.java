/*
 * Turns plain-text gazetteer word lists into XML dictionary files and then compiles those files
 * into binary dictionaries with the dltj DictionaryBuilder. generateLWDictionariesfromTextFiles
 * reads caller-given files and splits their entries into an ignore-case XML file and an exact XML
 * file, filling three static collections as it goes. processBothMaps and getWordsLemmaMap read
 * those collections, so they only give results after a generation call.
 * createSentenceEndingDictionaries, run by main, and createGenericAvatarDictionaries instead read
 * every file under testdata/gazette in the working directory, take each file's first line as its
 * lemma, and write intermediate text and XML files before building. Exceptions are printed and
 * execution continues.
 */
package com.ibm.avatar.algebra.util;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.builder.BuildContext;
import com.ibm.dltj.builder.DictionaryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is primarily used for generating the LW dictionary based on various gazeteers.<br>
 * <br>
 * Takes in the input text files and outputs XML dictionaries for exact match and case insensitive
 * match.
 * 
 */

public class GazetteToLWDict {

  /**
   * Keys are exact-match entries that were already all lowercase. Each value is set to 0 during
   * generation and raised to 1 by processBothMaps when the same word was also read from an
   * ignore-case file. The field stays null until generateLWDictionariesfromTextFiles runs.
   */
  public static HashMap<String, Integer> ExactWordsFilterMap = null;

  /**
   * Maps the same all-lowercase exact entries to the type name of their file; when a later file
   * repeats a word, its type overwrites the earlier one.
   */
  public static HashMap<String, String> WordsLemmaFilterMap = null;

  /**
   * Lowercased lines from every ignore-case file, in reading order, with duplicates kept.
   */
  public static ArrayList<String> ICWordsFilterMap = null;

  /**
   * Runs only the sentence-ending dictionary build; the arguments are ignored.
   */
  public static void main(String[] args) {
    createSentenceEndingDictionaries();
  }


  /**
   * filePaths, typeNames and ignoreCase are read in parallel by index: file i is tagged with
   * typeNames[i], and ignoreCase[i] picks the XML file it feeds. The static collections are
   * replaced at the start, so the results of an earlier call are discarded. The returned list
   * holds the exact path at index 0 and the ignore-case path at index 1, and it is returned even
   * when writing or building failed.
   */
  public static ArrayList<String> generateLWDictionariesfromTextFiles(ArrayList<String> filePaths,
      ArrayList<String> typeNames, boolean ignoreCase[]) {

    ExactWordsFilterMap = new HashMap<String, Integer>();
    ICWordsFilterMap = new ArrayList<String>();
    WordsLemmaFilterMap = new HashMap<String, String>();
    // These paths are relative to the working directory, and the folders must already exist
    // because createNewFile does not create parent directories.
    String xmlDictsPath = "../resources/languageWare/tempdicts/xmldicts/";
    String lwDictsPath = "../resources/languageWare/tempdicts/lwdicts/";
    String schemaPath = "../resources/languageWare/tempdicts/named_entity.xsd";

    // paths of the compiled dictionaries
    // 0: exact match dict, 1: Case Insensitive Dictionary
    ArrayList<String> compiledDictionaryPaths = null;
    String csDictFileName = lwDictsPath + "en-XX-avatarMWUDictionary_tmpCS.dic";
    String cisDictFileName = lwDictsPath + "en-XX-avatarMWUDictionary_tmpCIS.dic";


    try {

      // CREATING THE TWO XML DICTIONARIES that would hold entries for the exact and case
      // insensitive dictionaries
      File avatarMWUDict1 = new File(xmlDictsPath + "avatarMWUDictionary_IgnoreCase.xml");
      File avatarMWUDict2 = new File(xmlDictsPath + "avatarMWUDictionary_Exact.xml");

      // Both XML files are deleted and recreated so that each run starts from empty files.
      if (avatarMWUDict1.exists()) {
        avatarMWUDict1.delete();
      }

      if (avatarMWUDict2.exists()) {
        avatarMWUDict2.delete();
      }


      avatarMWUDict1.createNewFile();
      avatarMWUDict2.createNewFile();


      // The output is written as UTF-8, while the gazetteer readers below use the platform default
      // charset.
      FileOutputStream mwuFos1 = new FileOutputStream(avatarMWUDict1);
      Writer w1 = new OutputStreamWriter(mwuFos1, "UTF-8");

      FileOutputStream mwuFos2 = new FileOutputStream(avatarMWUDict2);
      Writer w2 = new OutputStreamWriter(mwuFos2, "UTF-8");

      String tmpStr = "";

      // Both XML files get the same header, so each must also get the closing tag written after
      // the loop.
      tmpStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
      tmpStr += "<dictionary xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
          + "xsi:schemaLocation=\"http://www.ibm.com/xmlns/prod/languageware/5.0/dictionary/languageware.xsd languageware.xsd\">\n";
      w1.write(tmpStr);
      w2.write(tmpStr);


      // Paths that name directories are skipped without any error, and their typeNames and
      // ignoreCase slots go unused.
      for (int fileId = 0; fileId < filePaths.size(); fileId++) {
        File gazetteerFile = new File(filePaths.get(fileId));
        if (!gazetteerFile.isDirectory()) {


          InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
          BufferedReader gazetteerWordReader =
              new BufferedReader(new InputStreamReader(gazetteerWordStream));


          // attribute name is the type name given for this file
          String attributeName = null;
          attributeName = typeNames.get(fileId);

          String gline = null;
          // Each file feeds exactly one of the two XML files, chosen by its flag.
          if (ignoreCase[fileId]) {


            gline = null;
            // process the dictionary file
            while ((gline = gazetteerWordReader.readLine()) != null) {
              // Lines that start with "//" are treated as comments and skipped, as are empty
              // lines. Lines are not trimmed, so surrounding spaces become part of the term.
              if (gline.indexOf("//") == 0 || gline.length() == 0) {
                continue;
              }
              // The lowercase copy is stored before escaping, so the list holds raw text: "AT&T"
              // is stored as "at&t".
              ICWordsFilterMap.add(gline.toLowerCase());  // Push the lowercase entry of this in the
                                                          // list of the case Insensitive entries
              if (gline.indexOf("&") != -1)
                gline = gline.replaceAll("&", "&amp;");
              // This runs after the ampersand escape on purpose: reversed, the ampersand inside
              // "&apos;" would be escaped again into "&amp;apos;".
              if (gline.indexOf("'") != -1)
                gline = gline.replaceAll("'", "&apos;");
              // The lemma here is only the type name. For example, "AT&T" with type "Company" is
              // written as <entry term="AT&amp;T" lemma="Company"/>.
              tmpStr =
                  "<entry term=\"" + gline + "\" lemma=\"" + attributeName + "\"/>\n";
              w1.write(tmpStr);
            }


          } else {
            gline = null;
            // process the dictionary file
            while ((gline = gazetteerWordReader.readLine()) != null) {
              if (gline.indexOf("//") == 0 || gline.length() == 0) {
                continue;
              }


              // Only lines that are entirely lowercase enter the two filter maps: "paris" is
              // recorded, but "Paris" is not. Every line is still written to the exact XML file
              // below.
              if (gline.toLowerCase().equals(gline)) { // this one does not need a separate look up
                                                       // in case insensitive,
                                                       // dictionary.
                ExactWordsFilterMap.put(gline, new Integer(0)); // just putting '0' initially
                                                                // signifying for filter
                WordsLemmaFilterMap.put(gline, attributeName); // also maintaining the lemma with
                                                               // this one
              }

              if (gline.indexOf("&") != -1)
                gline = gline.replaceAll("&", "&amp;");
              if (gline.indexOf("'") != -1)
                gline = gline.replaceAll("'", "&apos;");
              // The lemma carries the type and the escaped term. For example, type "City" and term
              // "a&b" give lemma "City#a&amp;b".
              tmpStr = "<entry term=\"" + gline + "\" lemma=\"" + attributeName + "#" + gline
                  + "\"/>\n";
              w2.write(tmpStr);
            }


          }
          // Closing the underlying stream releases the file behind the reader.
          gazetteerWordStream.close();

        }
      }
      // The closing tag must be written before the writers are closed. Closing each writer flushes
      // its buffered text to the file stream.
      tmpStr = "</dictionary>\n";
      w1.write(tmpStr);
      w2.write(tmpStr);
      w1.close();
      w2.close();

      mwuFos1.close();
      mwuFos2.close();


      // INITIALISE THE BUILDERS TO BUILD THE REQUIRED BINARY DICTIONARIES
      try {

        // The first build turns the ignore-case XML into the CIS file, and the second turns the
        // exact XML into the CS file. Both builds share the schema, format, locale and operation
        // settings; only the first sets a case option.
        DictionaryBuilder builder = new DictionaryBuilder();
        BuildContext context = builder.getBuildContext();

        context.setSchema(schemaPath);
        context.setInFileName(xmlDictsPath + "avatarMWUDictionary_IgnoreCase.xml");
        context.setOutFileName(cisDictFileName);
        context.setContract(false);
        context.setFormat("ne");
        context.setLocale("en-XX");
        context.setOperation("create");
        context.setCase("lc");
        builder.build();

        DictionaryBuilder CSbuilder = new DictionaryBuilder();

        context = CSbuilder.getBuildContext();
        context.setSchema(schemaPath);
        context.setInFileName(xmlDictsPath + "avatarMWUDictionary_Exact.xml");
        context.setOutFileName(csDictFileName);
        context.setContract(false);
        context.setFormat("ne");
        context.setLocale("en-XX");
        context.setOperation("create");
        CSbuilder.build();


      } catch (TransformerConfigurationException e) {
        e.printStackTrace();
      } catch (DLTException e) {
        e.printStackTrace();
      } catch (ParserConfigurationException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (SAXException e) {
        e.printStackTrace();
      }


    } catch (IOException e) {
      e.printStackTrace();
    }


    // RETURN THE PATHS OF THE COMPILED DICTIONARIES
    // CASE SENSITIVE DICT
    // CASE INSENSITIVE DICT
    compiledDictionaryPaths = new ArrayList<String>();
    compiledDictionaryPaths.add(csDictFileName);
    compiledDictionaryPaths.add(cisDictFileName);

    return compiledDictionaryPaths;
  }



  /**
   * Walks the lowercased ignore-case entries and sets the value of every matching exact key to 1.
   * For example, if an exact file held "paris" and an ignore-case file held "Paris", the key
   * "paris" goes from 0 to 1. The same map object is returned. The method must follow
   * generateLWDictionariesfromTextFiles, because both fields are null until that runs and the loop
   * would throw a NullPointerException.
   */
  public static HashMap<String, Integer> processBothMaps() {

    for (int i = 0; i < ICWordsFilterMap.size(); i++) {
      String word = ICWordsFilterMap.get(i);
      // Every entry the generator adds is lowercased, so this message does not print for entries
      // added there.
      if (!word.equals(word.toLowerCase())) {
        System.err.println("How can this word be here");
      }
      if (ExactWordsFilterMap.containsKey(word)) {
        ExactWordsFilterMap.put(word, new Integer(1));// marking it as '1'
      }
    }

    return ExactWordsFilterMap;
  }


  /**
   * Returns the live map, or null before any generation call.
   */
  public static HashMap<String, String> getWordsLemmaMap() {
    return WordsLemmaFilterMap;
  }



  /**
   * Creating the sentence delimiting dictionaries using the avatar gazettes. The first line of each
   * gazette file is the lemma for that dictionary.
   */
  private static void createSentenceEndingDictionaries() {

    // Assumption: Only the words with these punctuation will be in consideration.
    String[] puncList = {".", "?", "!"};

    // All paths in this method are built under the working directory.
    String gazetteDirPath = System.getProperty("user.dir");

    // wordMap gives each accepted key its insertion index, and countMap is the inverse, so entries
    // can be written back in the order they were added. wordLemmaMap keeps the lemma of the file
    // that first added each key.
    HashMap<String, Integer> wordMap = new HashMap<String, Integer>();
    HashMap<Integer, String> countMap = new HashMap<Integer, String>();
    HashMap<String, String> wordLemmaMap = new HashMap<String, String>();

    // Paths are relative to the working directory (the user.dir setting).
    gazetteDirPath = gazetteDirPath + "/testdata/gazette/";


    File gazetteerDir = new File(gazetteDirPath);
    // listFiles returns null when the directory does not exist; the exception that follows is
    // caught by the catch below.
    File[] gazetteerFileList = gazetteerDir.listFiles();

    // Intermediate text file with one "entry :: lemma" line per accepted word, read back later to
    // produce the XML.
    String seDictionary = gazetteDirPath + "sent/sentenceEndingDictionary";

    String lwdicts = gazetteDirPath + "lwDicts/";
    String xmldicts = gazetteDirPath + "xml-dicts/";

    File avatarsed = new File(seDictionary);
    File avatarSentEndDict = new File(xmldicts + "avatarSEDictionary.xml");

    // The text file is opened in append mode below, so it has to be deleted first or old entries
    // would remain. The XML file is deleted for the same reason.
    if (avatarsed.exists()) {
      avatarsed.delete();
    }

    if (avatarSentEndDict.exists()) {
      avatarSentEndDict.delete();
    }

    String tmpStr = "";


    try {

      avatarsed.createNewFile();
      FileOutputStream sedfos = new FileOutputStream(avatarsed, true);



      // Files are handled in listFiles order, which Java does not specify, so which lemma wins for
      // a repeated word depends on that order.
      for (int gId = 0; gId < gazetteerFileList.length; gId++) {
        File gazetteerFile = gazetteerFileList[gId];
        if (!gazetteerFile.isDirectory()) {
          InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
          BufferedReader gazetteerWordReader =
              new BufferedReader(new InputStreamReader(gazetteerWordStream));


          // attribute name is the first line
          String attributeName = null;
          // The first line is the lemma. For an empty file it stays null.
          String gline = gazetteerWordReader.readLine();
          if (gline != null) {
            attributeName = gline;
          }

          gline = null;

          // process the dictionary file
          while ((gline = gazetteerWordReader.readLine()) != null) {
            if (gline.indexOf("//") == 0 || gline.length() == 0) {
              continue;
            }
            // Lines are trimmed and lowercased before the checks, so "Inc." and "inc." become the
            // same key and only the first one kept counts.
            gline = gline.trim();
            gline = gline.toLowerCase();

            boolean isSentenceEndEntry = false;
            String puncMatched = "";
            int puncsMatched = 0;

            boolean puncExists = false;
            // Each of the three marks is checked in turn, so one line can be examined by more than
            // one of the cases below.
            for (int i = 0; i < puncList.length; i++) {
              // check if sentence ending punctuations exist in gline.
              int pId = gline.indexOf(puncList[i]);
              if (pId != -1) {
                puncMatched = puncList[i];
                puncExists = true;
                puncsMatched++;
              }

              if (puncExists == true) {
                // Look for the type of the entry if it doesn't exist
                // Type 1: The punctuations were just at the end.
                if (pId == gline.length() - 1 && gline.indexOf(" ") == -1) {

                  System.err.print("Type 1: " + gline + " :: " + attributeName);

                  // Type 1 example: "inc." has its mark as the last character and contains no
                  // space, so "inc." is stored with the next free index, for instance 0.
                  if (!wordMap.containsKey(gline)) {
                    int count = wordMap.size();
                    wordMap.put(gline, count);
                    countMap.put(count, gline);
                    wordLemmaMap.put(gline, attributeName);
                    System.err.println("                  --- Successfully put");
                    isSentenceEndEntry = true;
                  } else {
                    System.err.println("                  --- UnSuccessful, not put");
                  }

                }
                // Type 2: Only the last word had the punctuations.
                else if (pId == gline.length() - 1 && gline.indexOf(" ") != -1) {
                  // Splitting and adding the last word into lw dict
                  System.err.print("Type 2: " + gline + " :: " + attributeName);


                  // Type 2 example: "acme corp." splits into ["acme", "corp."], and only "corp."
                  // is stored.
                  String[] tokens = gline.split(" ");
                  String toPut = tokens[tokens.length - 1];

                  if (!wordMap.containsKey(toPut)) {
                    int count = wordMap.size();
                    wordMap.put(toPut, count);
                    countMap.put(count, toPut);
                    wordLemmaMap.put(toPut, attributeName);
                    System.err.println("                  --- Successfully put");
                    isSentenceEndEntry = true;
                  } else {
                    System.err.println("                  --- UnSuccessful, not put");
                  }


                }
                // Type 3: The punctuation is followed by a space inside the entry
                else if (pId != gline.length() - 1 && gline.charAt(pId + 1) == ' ') {
                  System.err.print("Type 3: " + gline + " :: " + attributeName);
                  // The substring up to the punctuation and its last word are checked against
                  // the entries already added.

                  String substring = gline.substring(0, pId + 1);
                  // Type 3 example: for "st. louis" the mark is at index 2, so the substring is
                  // "st." and its last token is "st.". If neither is already stored, the whole
                  // line "st. louis" is stored.
                  String[] tokens = substring.split(" ");
                  String toPut = tokens[tokens.length - 1];

                  if (!(wordMap.containsKey(toPut) || wordMap.containsKey(substring))) {
                    int count = wordMap.size();
                    wordMap.put(gline, count);
                    countMap.put(count, gline);
                    wordLemmaMap.put(gline, attributeName);
                    System.err.println("                  --- Successfully put");
                    isSentenceEndEntry = true;
                  } else {
                    System.err.println("                  --- UnSuccessful, not put");
                  }

                  isSentenceEndEntry = true;

                }

              }
            }
          }

          gazetteerWordStream.close();
        }
      }

      // Indices 0 to size-1 all exist in countMap, so this loop writes every entry in insertion
      // order. getBytes uses the platform default charset.
      int MapSize = wordMap.size();

      for (int mapId = 0; mapId < MapSize; mapId++) {
        String value = countMap.get(new Integer(mapId));

        tmpStr = value + " :: " + wordLemmaMap.get(value) + "\n";
        sedfos.write(tmpStr.getBytes());

      }


    } catch (Exception e) {
      e.printStackTrace(System.err);
    }

    // Now that the sent end file has been created, it needs to be loaded into an LW
    // Dictionary.

    // Create the XML dictionary.
    try {
      // The XML file is rebuilt from the text file just written. It was deleted above, so append
      // mode still starts from an empty file.
      avatarSentEndDict.createNewFile();
      FileOutputStream simpleFos = new FileOutputStream(avatarSentEndDict, true);
      OutputStreamWriter simpleOSW = new OutputStreamWriter(simpleFos, "UTF-8");


      // write the start of document element
      tmpStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
      tmpStr += "<dictionary xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
          + "xsi:schemaLocation=\"http://www.ibm.com/xmlns/prod/languageware/5.0/dictionary/languageware.xsd languageware.xsd\">\n";
      simpleOSW.write(tmpStr);

      // Process the gazette text file

      File gazetteerFile = avatarsed;
      InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
      BufferedReader gazetteerWordReader =
          new BufferedReader(new InputStreamReader(gazetteerWordStream));


      String gline = null;
      gline = null;
      // process the dictionary file
      while ((gline = gazetteerWordReader.readLine()) != null) {
        if (gline.indexOf("//") == 0 || gline.length() == 0) {
          continue;
        }
        // write out that entry xml element
        if (gline.indexOf("&") != -1)
          gline = gline.replaceAll("&", "&amp;");
        // Escaping happens before the split on " :: ", so both the surface form and the lemma come
        // out escaped. The ampersand escape goes first so "&apos;" is not escaped twice.
        if (gline.indexOf("'") != -1)
          gline = gline.replaceAll("'", "&apos;");


        // The line splits into [entry, lemma]. For example, "corp. :: Company" becomes <entry
        // surface_form="corp."> with lemma "Company". A line without " :: " would leave no
        // values[1].
        String[] values = gline.split(" :: ");

        values[0] = values[0].toLowerCase();

        tmpStr = "<entry surface_form=\"" + values[0] + "\">\n";
        tmpStr += "<interpretation lemma=\"" + values[1]
            + "\" language=\"en\"></interpretation>\n</entry>\n";

        simpleOSW.write(tmpStr);

      }

      // The closing tag is written last, and flushing the writer pushes the buffered text out
      // before the file stream is closed.
      gazetteerWordStream.close();

      tmpStr = "</dictionary>\n";
      simpleOSW.write(tmpStr);


      simpleOSW.flush();
      simpleFos.close();


    } catch (IOException e) {
      e.printStackTrace();
    }


    try {

      // Compiles the sentence-ending XML into the lwDicts folder using the languageware.xsd schema
      // from the gazette folder. The omit list and build type are passed through unchanged.
      DictionaryBuilder builder = new DictionaryBuilder();
      BuildContext context = builder.getBuildContext();

      context.setSchema(gazetteDirPath + "/schema/languageware.xsd");
      context.setInFileName(xmldicts + "avatarSEDictionary.xml");
      context.setOutFileName(lwdicts + "en-XX-avatarSentenceSimpleDictionary.dic");
      context.setBuildType("lex");
      context.setContract(true);
      context.setLocale("en-XX");
      context.setOmit("grammar,case,integer,hyphenation,constraintcode");
      builder.build();

    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (DLTException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }

  }


  /**
   * Splits the gazettes into simple and multi-word files and builds the LW dictionaries from them.
   */
  public static void createGenericAvatarDictionaries() {

    // Entries without spaces that contain any of these characters go to the simple dictionary.
    String[] puncList =
        {",", ".", ";", "'", "-", "_", "+", "^", "%", "$", "^", "&", "*", "@", "!", "&"};

    HashMap<String, Integer> lemmaIdMap = new HashMap<String, Integer>();

    // As in the sentence-ending build, every path is under testdata/gazette in the working
    // directory.
    String gazetteDirPath = System.getProperty("user.dir");


    gazetteDirPath = gazetteDirPath + "/testdata/gazette/";


    File gazetteerDir = new File(gazetteDirPath);
    File[] gazetteerFileList = gazetteerDir.listFiles();

    String simpleDir = gazetteDirPath + "simple_gazette/";
    String mwuDir = gazetteDirPath + "mwu_gazette/";

    String lwdicts = gazetteDirPath + "lwDicts/";
    String xmldicts = gazetteDirPath + "xml-dicts/";

    File simpleGazDir = new File(simpleDir);

    // The split folders are emptied because the split files below are opened in append mode, so
    // old output would otherwise remain.
    if (simpleGazDir.exists()) {
      File[] simpleFiles = simpleGazDir.listFiles();
      for (int sId = 0; sId < simpleFiles.length; sId++) {
        File sFile = simpleFiles[sId];
        sFile.delete();
      }
    }

    File mwuGazDir = new File(mwuDir);


    if (mwuGazDir.exists()) {
      File[] mwuFiles = mwuGazDir.listFiles();
      for (int sId = 0; sId < mwuFiles.length; sId++) {
        File sFile = mwuFiles[sId];
        sFile.delete();
      }
    }

    File avatarSimpleDict = new File(gazetteDirPath + "/xml-dicts/avatarSimpleDictionary.xml");
    File avatarMWUDict = new File(gazetteDirPath + "/xml-dicts/avatarMWUDictionary.xml");

    // The two XML files are removed for the same reason: they are recreated and then opened in
    // append mode after splitting.
    if (avatarSimpleDict.exists()) {
      avatarSimpleDict.delete();
    }

    if (avatarMWUDict.exists()) {
      avatarMWUDict.delete();
    }

    String tmpStr = "";

    // Each top-level gazette file produces a file with the same name in both split folders.
    for (int gId = 0; gId < gazetteerFileList.length; gId++) {
      File gazetteerFile = gazetteerFileList[gId];
      if (!gazetteerFile.isDirectory()) {


        String fileName = gazetteerFile.getName();

        File simpleGazFile = new File(simpleDir + fileName);
        File mwuGazFile = new File(mwuDir + fileName);

        // An error in one file is printed, and the loop moves on to the next file.
        try {
          simpleGazFile.createNewFile();
          mwuGazFile.createNewFile();


          FileOutputStream simplefos = new FileOutputStream(simpleGazFile, true);
          FileOutputStream mwufos = new FileOutputStream(mwuGazFile, true);


          InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
          BufferedReader gazetteerWordReader =
              new BufferedReader(new InputStreamReader(gazetteerWordStream));

          // attribute name is the first line
          String attributeName = null;
          String gline = gazetteerWordReader.readLine();
          if (gline != null) {
            attributeName = gline;
          }

          // Assign an id to each new lemma.
          if (!lemmaIdMap.containsKey(attributeName)) {
            lemmaIdMap.put(attributeName, new Integer(gId + 1));
          }

          // The lemma line is copied into both split files, so the passes below can read it back
          // as each file's first line, even when one of the files receives no entries.
          tmpStr = attributeName + "\n";
          simplefos.write(tmpStr.getBytes());
          mwufos.write(tmpStr.getBytes());

          gline = null;

          // process the dictionary file
          while ((gline = gazetteerWordReader.readLine()) != null) {
            if (gline.indexOf("//") == 0 || gline.length() == 0) {
              continue;
            }

            // Lines are trimmed here, unlike in generateLWDictionariesfromTextFiles.
            gline = gline.trim();

            boolean isSimple = false;
            // Routing examples: "new york" has a space and goes to the MWU file; "u.s." has no
            // space but contains "." and goes to the simple file; "paris" has neither and also
            // goes to the MWU file.
            if (gline.indexOf(" ") != -1) {
              tmpStr = gline + "\n";
              mwufos.write(tmpStr.getBytes());
            }
            // No spaces, so route the entry by its punctuation.
            else {
              for (int i = 0; i < puncList.length; i++) {
                if (gline.indexOf(puncList[i]) != -1) {
                  isSimple = true;
                  break;
                }
              }
              if (isSimple == true) {
                tmpStr = gline + "\n";
                simplefos.write(tmpStr.getBytes());
              } else {
                tmpStr = gline + "\n";
                mwufos.write(tmpStr.getBytes());
              }
            }
          }

          gazetteerWordStream.close();
          simplefos.close();
          mwufos.close();
        } catch (Exception e) {
          e.printStackTrace(System.err);
        }
      }
    }

    // Now that the splitting has been done, we need to create the dictionaries.

    try {

      // Both XML files are written only after all splitting is finished, because they are built
      // from the split folders.
      avatarSimpleDict.createNewFile();
      avatarMWUDict.createNewFile();

      FileOutputStream simpleFos = new FileOutputStream(avatarSimpleDict, true);
      OutputStreamWriter simpleOSW = new OutputStreamWriter(simpleFos, "UTF-8");

      FileOutputStream mwuFos = new FileOutputStream(avatarMWUDict, true);
      OutputStreamWriter mwuOSW = new OutputStreamWriter(mwuFos, "UTF-8");


      // write the start of document element
      tmpStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
      tmpStr += "<dictionary xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
          + "xsi:schemaLocation=\"http://www.ibm.com/xmlns/prod/languageware/5.0/dictionary/languageware.xsd languageware.xsd\">\n";
      // Both documents share the same header, and each is closed with its own closing tag further
      // down.
      simpleOSW.write(tmpStr);
      mwuOSW.write(tmpStr);

      // Process text gazes

      File[] simpleFileList = simpleGazDir.listFiles();

      // Each split file contributes entries tagged with the lemma from its first line.
      for (int sId = 0; sId < simpleFileList.length; sId++) {
        File gazetteerFile = simpleFileList[sId];
        if (!gazetteerFile.isDirectory()) {

          System.err.println("Loading the dictionary files.");

          InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
          BufferedReader gazetteerWordReader =
              new BufferedReader(new InputStreamReader(gazetteerWordStream));


          // attribute name is the first line
          String attributeName = null;
          String gline = gazetteerWordReader.readLine();
          if (gline != null) {
            attributeName = gline;
          }
          System.err.println("Is it reading..." + attributeName);
          gline = null;
          // process the dictionary file
          while ((gline = gazetteerWordReader.readLine()) != null) {
            if (gline.indexOf("//") == 0 || gline.length() == 0) {
              continue;
            }
            // write out that entry xml element
            if (gline.indexOf("&") != -1)
              gline = gline.replaceAll("&", "&amp;");
            // Kept after the ampersand escape so "&apos;" is not turned into "&amp;apos;".
            if (gline.indexOf("'") != -1)
              gline = gline.replaceAll("'", "&apos;");
            // Lowercasing comes after escaping, which leaves the entity names intact: "AT&T"
            // becomes "at&amp;t".
            gline = gline.toLowerCase();
            tmpStr = "<entry surface_form=\"" + gline + "\">\n";
            tmpStr += "<interpretation lemma=\"" + attributeName
                + "\" language=\"en\"></interpretation>\n</entry>\n";

            simpleOSW.write(tmpStr);
          }

          gazetteerWordStream.close();

        }
      }


      // The simple document is closed here, before the MWU pass starts.
      tmpStr = "</dictionary>\n";
      simpleOSW.write(tmpStr);

      // MWU Dictionary
      File[] mwuFileList = mwuGazDir.listFiles();

      // MWU entries are written in the term/lemma attribute form, the same form
      // generateLWDictionariesfromTextFiles writes.
      for (int sId = 0; sId < mwuFileList.length; sId++) {
        File gazetteerFile = mwuFileList[sId];
        if (!gazetteerFile.isDirectory()) {

          InputStream gazetteerWordStream = new FileInputStream(gazetteerFile);
          BufferedReader gazetteerWordReader =
              new BufferedReader(new InputStreamReader(gazetteerWordStream));


          // attribute name is the first line
          String attributeName = null;
          String gline = gazetteerWordReader.readLine();
          if (gline != null) {
            attributeName = gline;
          }

          gline = null;

          // process the dictionary file
          while ((gline = gazetteerWordReader.readLine()) != null) {
            if (gline.indexOf("//") == 0 || gline.length() == 0) {
              continue;
            }

            // write out that entry xml element
            if (gline.indexOf("&") != -1)
              gline = gline.replaceAll("&", "&amp;");

            // Example: "New York" in a file whose lemma is "City" is written as <entry term="new
            // york" lemma="City"/>.
            gline = gline.toLowerCase();
            tmpStr = "<entry term=\"" + gline + "\" lemma=\"" + attributeName + "\"/>\n";
            mwuOSW.write(tmpStr);
          }

          gazetteerWordStream.close();

        }
      }

      tmpStr = "</dictionary>\n";
      mwuOSW.write(tmpStr);


      // Each writer is flushed before its file stream is closed, so no buffered text is lost.
      simpleOSW.flush();
      simpleFos.close();

      mwuOSW.flush();
      mwuFos.close();


    } catch (IOException e) {
      e.printStackTrace();
    }


    // Every file in lwDicts is deleted before the build, including the sentence-ending dictionary
    // that createSentenceEndingDictionaries writes to that folder.
    File lwFiles = new File(lwdicts);
    if (lwFiles.exists()) {
      File[] dicFiles = lwFiles.listFiles();
      System.err.println("Deleting existing dictionaries...");
      for (int sId = 0; sId < dicFiles.length; sId++) {
        File sFile = dicFiles[sId];
        System.err.println(sFile.getName());
        sFile.delete();
      }

    }

    try {

      // The simple dictionary has to be built first, because the MWU build below names its output
      // file as a support dictionary.
      DictionaryBuilder builder = new DictionaryBuilder();
      BuildContext context = builder.getBuildContext();

      context.setSchema(gazetteDirPath + "/schema/languageware.xsd");
      context.setInFileName(xmldicts + "avatarSimpleDictionary.xml");
      context.setOutFileName(lwdicts + "en-XX-avatarSimpleDictionary.dic");
      context.setBuildType("lex");
      context.setContract(true);
      context.setLocale("en-XX");
      context.setOmit("grammar,case,integer,hyphenation,constraintcode");
      builder.build();

      DictionaryBuilder builder2 = new DictionaryBuilder();
      BuildContext context2 = builder2.getBuildContext();


      context2.setSchema(gazetteDirPath + "/schema/named_entity.xsd");
      context2.setInFileName(xmldicts + "avatarMWUDictionary.xml");
      context2.setOutFileName(lwdicts + "en-XX-avatarMWUDictionary.dic");
      // This refers to the simple dictionary file produced by the build just above.
      File supportDic = new File(lwdicts + "en-XX-avatarSimpleDictionary.dic");
      context2.setSupportDictionaries(new File[] {supportDic});
      context2.setContract(false);
      context2.setFormat("ne");
      context2.setLocale("en-XX");
      context2.setOperation("create");

      builder2.build();


    } catch (TransformerConfigurationException e) {
      e.printStackTrace();
    } catch (DLTException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    }
  }
}

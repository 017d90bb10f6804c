package com.ibm.avatar.api;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.util.FSPathResolver;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.uima.analysis_engine.annotator.AnnotatorConfigurationException;
import org.apache.uima.analysis_engine.annotator.AnnotatorContext;
import org.apache.uima.analysis_engine.annotator.AnnotatorInitializationException;

/**
 * Customized UIMA Wrapper for the IOPES environment. Same as AQLUIMAWrapper, however initialize method is modified to use
 * FSPathResolver.resolveCfgPath in order to figure out path to the AQL file.
 *
 */
public class IOPESUIMAWrapper extends AQLUIMAWrapper

{
 @Override
public void initialize(AnnotatorContext aContext) throws AnnotatorInitializationException, AnnotatorConfigurationException {

  // Shares the logging switch-off and the chunker parameter with the base class; only the AQL path
  // lookup differs.
  common_initialize(aContext);

  try {

   // UIMA framework really should be reporting missing
   // configuration parameters itself, but just in case...
   workingDirName = (String) aContext.getConfigParameterValue(WORKING_DIRECTORY_UIMA_PARAM);
   // Unlike the base class, a missing parameter throws a plain Exception, which the catch below
   // wraps.
   String relativeAQLFileName = (String) aContext.getConfigParameterValue(AQL_FILE_UIMA_PARAM);
   if (null == relativeAQLFileName) {
    throw new Exception(FormatHack.format("Parameter %s not set", AQL_FILE_UIMA_PARAM));
   }

   // now resolve relativeAQLFileName to get an absolute path
   this.aqlFileName = FSPathResolver.resolveCfgPath(relativeAQLFileName);
   // test if the file exists or not
   boolean fileExists = (new File(this.aqlFileName)).exists();
   // The resolved path is only checked for existence; no UIMA data path search takes place.
   if (!fileExists) {
    throw new AnnotatorConfigurationException(new FileNotFoundException("File " + this.aqlFileName + " does not exist"));
   }

   File aqlFile = new File(aqlFileName);
   // Without WorkingDir, the AQL file's parent directory is used, and typeSystemInit also uses it
   // as the include path.
   if (null == workingDirName) {
    workingDirName = aqlFile.getParent();
   }

  } catch (Exception e) {
   // Every failure, including the configuration exception above, is wrapped once more.
   throw new AnnotatorConfigurationException(e);

  }

 }
}

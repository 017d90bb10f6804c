/*
 * Checks the SAQL-to-AQL translator end to end. Each test writes a query to a temp file and parses
 * it with AvatarSAQLParser, either directly or through QueryTranslator.main, then matches
 * fragments of the generated AQL. Views are numbered per type, so each statement over a type
 * yields the next name, such as Person__1, Person__2 and so on. The last test checks the parse
 * error message for a malformed Union.
 */
package com.ibm.avatar.saql.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.avatar.saql.query.AvatarSAQLParser;
import com.ibm.avatar.saql.query.ParseException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueryTranslatorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Written as UTF-8 to match the "UTF-8" encoding the parser is opened with.
   */
  private File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  @Test
  public void saqlFileBecomesAql() throws Exception {
    File in = write("people.saql", "-- names\n"
        + "Dictionary 'first' From 'dicts/first.dict';\n"
        + "<First> As Dictionary('first');\n"
        + "<Cap> As Regex(/[A-Z]\\w+/);\n"
        + "<Person> As Sequence(<First> 'van' <Cap>{1,2});\n"
        + "<Person> Consolidate('ContainedWithin');\n"
        + "<Person> Filter MatchesRegex(/Dr\\./);\n"
        + "Output(<Person>);\n");
    File out = new File(tmp.getRoot(), "people.aql");
    // main takes the input path and the output path and writes the AQL to the second file.
    QueryTranslator.main(new String[] {in.getPath(), out.getPath()});
    String aql = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);

    assertTrue(aql, aql.contains("create view First__1 as \nselect D.match as match\n"
        + "from Dictionary('dicts/first.dict', DocScan.text) D \n;"));
    assertTrue(aql, aql.contains("from Regex(/[A-Z]\\w+/, DocScan.text) R \n;"));
    // The {1,2} repetition of <Cap> shows up as Block(0,1,2,...) over Cap__1, and the literal
    // 'van' becomes a MatchesRegex on the span between the first name and the block.
    assertTrue(aql, aql.contains("from First__1 R0 ,Block(0,1,2,Cap__1.match) B1 \n"
        + "where FollowsTok(R0.match,B1.block,0,1) and MatchesRegex(/van/, SpanBetween(R0.match,B1.block));"));
    assertTrue(aql, aql.contains("create view Person__2 as \nselect C.match as match\nfrom Person__1 C \n"
        + "consolidate on C.match using 'ContainedWithin';"));
    // The regex filter reserves Person__3, so its result is Person__4.
    assertTrue(aql, aql.contains("create view Person__4 as \nselect R.match as match\nfrom Person__2 R\n"
        + "where Not(MatchesRegex(/Dr\\./, R.match))\n;"));
    // Output selects from the last view of the type, Person__4, into Person.
    assertTrue(aql, aql.endsWith("select R.match as match\ninto Person \nfrom Person__4 R; \n\n"));
  }

  @Test
  public void regexOnItsOwnTypeReadsThePreviousVersion() throws Exception {
    File in = write("caps.saql", "<Cap> As Regex(/[A-Z]\\w+/);\n<Cap> As Regex(/Dr/) On <Cap>;\nOutput(<Cap>);\n");
    // Translates the parsed tree directly, without main or an output file.
    String aql = new QueryTranslator().translateQuery(new AvatarSAQLParser(in, "UTF-8").Input());
    assertTrue(aql, aql.contains("create view Cap__2 as"));
    // "On <Cap>" makes the regex run over Cap__1.match instead of DocScan.text, and the result
    // becomes Cap__2.
    assertTrue(aql, aql.contains("from Regex(/Dr/, Cap__1.match) R"));
  }

  @Test
  public void syntaxErrorNamesItsLine() throws Exception {
    File in = write("bad.saql", "<A> As Regex(/a/);\n<B> As Union(<A> <A>);\n");
    try {
      new AvatarSAQLParser(in, "UTF-8").Input();
      fail("bad query parsed");
    } catch (ParseException e) {
      assertEquals("Expected ')' at line 2, found 'A'", e.getMessage());
    }
  }
}

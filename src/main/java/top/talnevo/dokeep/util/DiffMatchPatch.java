package top.talnevo.dokeep.util;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff;
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Operation;

import java.util.LinkedList;

/**
 * Compares two versions of a note's text for its history.
 */
public class DiffMatchPatch {
    /**
     * Returns the characters added and removed from oldText to newText, and the change as HTML
     * (insertions and deletions marked). The diffing is done by the diff-match-patch library.
     */
    public DiffRecord getHtmlDiffString(String oldText, String newText) {
        org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch dmp = new org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch();
        LinkedList<Diff> diffs = dmp.diffMain(oldText, newText);
        dmp.diffCleanupSemantic(diffs);
        int incCnt = 0;
        int decCnt = 0;
        for (Diff diff : diffs) {
            if (diff.operation == Operation.INSERT)
                incCnt += diff.text.length();
            else if (diff.operation == Operation.DELETE)
                decCnt += diff.text.length();
        }
        DiffRecord record = new DiffRecord(incCnt, decCnt);
        record.diff = dmp.diffPrettyHtml(diffs);
        return record;
    }
}

/*
 * Brings a database schema up to date from SQL scripts found as classpath resources under the
 * package path plus an optional prefix, and records its progress in a key/value table named
 * dbmetadata. updateManaged runs base.sql on an empty database, makes sure the metadata table and
 * its version row exist, then applies chng-N scripts for the following numbers until one is
 * missing, and finally applies or checks named addon scripts. initUnmanaged only runs init.sql on
 * an empty database and keeps no metadata. Every script goes through feedCommands, which splits it
 * into statements and runs them on one Statement, with progress output chosen by the Report set.
 */
package de.cyteria.quarterback.db;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.Catcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBSchemaUpdater {

    /**
     * Output options: VERSION logs each version step; STATEMENT logs every statement and, when
     * set, suppresses both BASE options; BASEFIRSTNAME logs a created table's name and
     * BASEFIRSTCHAR prints its initial letter to standard output, both only for base or init
     * scripts and only when the initial changes.
     */
    public enum Report {
        VERSION,
        BASEFIRSTCHAR,
        BASEFIRSTNAME,
        STATEMENT
    }

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    public static final String DBMETADATA = "dbmetadata";

    /**
     * The unique key on thekey lets setSchemaAddon use REPLACE INTO to overwrite the versionaddon
     * row; the keys in use are 'version' and 'versionaddon'.
     */
    private static final String createdbmetadata =
            "CREATE TABLE `" + DBMETADATA + "` (\n"
            + "  `nr` int(11) NOT NULL AUTO_INCREMENT,\n"
            + "  `thekey` varchar(255) NOT NULL DEFAULT '',\n"
            + "  `thevalue` mediumtext NOT NULL DEFAULT '',\n"
            + "  PRIMARY KEY (`nr`),\n"
            + "  UNIQUE KEY `thekey` (`thekey`)\n"
            + ");";

    /**
     * Statements matching this are dropped from every script, so a script cannot set the version
     * row itself; the version is written only by setSchemaVersion after a chng script has run.
     */
    private static final Pattern dbMetaDataPattern = Pattern.compile("UPDATE\\W+dbmetadata .*WHERE\\W+thekey\\W*=\\W*['\"]version['\"]", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the first letter of a created table's name: exactly one non-word character after
     * TABLE, then an optional backtick, so "CREATE TABLE `accounts`" yields 'a'.
     */
    private static final Pattern createTablePattern = Pattern.compile(".*create\\W+table\\W`?([a-zA-Z]).*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Captures the name up to the next space or backtick, e.g. "create table `user_roles` ("
     * yields user_roles.
     */
    private static final Pattern createTableNamePattern = Pattern.compile(".*create\\W+table\\W`?([^ `]+).*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final ConnectionProvider cp;
    private final String packagename;
    private final String prefix;
    private final String showprefix;
    private final Set<Report> reports;

    public DBSchemaUpdater(final ConnectionProvider cp, final String packageName, final String prefixName, final Report... reports) {
        this.cp = cp;
        // Dots become slashes so the package can serve as a resource path, e.g. "com.example.db"
        // becomes "com/example/db".
        this.packagename = packageName.replace('.', '/');
        // A prefix gets a trailing dash when it lacks one: "shop" and "shop-" both become "shop-",
        // so resources are named like shop-base.sql; showprefix ("shop") is used only in log and
        // error texts.
        this.prefix = StringUtilities.hasContent(prefixName) ? (prefixName.endsWith("-") ? prefixName : prefixName + "-") : "";
        this.showprefix = prefix.endsWith("-") ? prefix.substring(0, prefix.length() - 1) : prefix;
        this.reports = new HashSet<>(Arrays.asList(reports));
    }

    private void log(final String l) {
        logger.info("DB schema \"" + showprefix + "\": " + l);
    }

    /**
     * Must run before getSchemaVersion on a freshly built database: it creates the metadata table
     * when missing and inserts version 0 when trueOnZero holds for the count of version rows, so a
     * base script that already wrote a version keeps it.
     */
    private void ensureDBMetadata() throws IOException {

        if (!DBAbstractor.tableExists(cp, DBMETADATA)) {
            if (reports.contains(Report.VERSION)) log("Adding dbmetadata definition");
            feedCommands(new ByteArrayInputStream(createdbmetadata.getBytes()), false);
        }

        if (cp.trueOnZero("select count(*) from " + DBMETADATA + " where thekey='version'")) {
            if (reports.contains(Report.VERSION)) log("Explicitly initializing schema version to 0");
            cp.update("insert into " + DBMETADATA + " (thekey,thevalue) values ('version','0')");
        }

    }

    /**
     * Statements end only at a semicolon that closes a trimmed line; a semicolon inside a line
     * does not split. Blank lines are skipped and other lines are joined with newlines, so "CREATE
     * TABLE t (" plus "id int);" becomes one statement without the semicolon. isBase enables the
     * table progress reports.
     */
    private void feedCommands(final InputStream is, final boolean isBase) throws IOException {
        // Starts as a space, which never equals a captured letter, so the first CREATE TABLE is
        // always reported; held in an AtomicReference because the lambdas below update it.
        AtomicReference<Character> lastBaseTableInitial = new AtomicReference<>(' ');
        try {
            final List<String> statements = new LinkedList<>();
            final StringBuilder statementBuilder = new StringBuilder();

            try(BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                br.lines()
                        .forEach(l -> {
                            final String line = l.trim();
                            if (!line.isEmpty()) if (line.endsWith(";")) {
                                statementBuilder.append(line, 0, line.length() - 1);
                                Optional.of(statementBuilder.toString())
                                    .filter(tst -> !dbMetaDataPattern.matcher(tst).matches())
                                    .ifPresent(statements::add);
                                statementBuilder.setLength(0);
                            } else statementBuilder.append(line).append("\n");
                        });

            }
            // Text after the last semicolon is still run as a final statement.
            if (statementBuilder.length() > 0)
                Optional.of(statementBuilder.toString())
                        .filter(tst -> !dbMetaDataPattern.matcher(tst).matches())
                        .ifPresent(statements::add);

            if (statements.size() > 0) {
                // All statements of one script run on the single Statement passed to this
                // callback, in file order.
                cp.onStatementRun((final Statement statement) ->
                        statements.forEach(sql -> {
                            if (reports.contains(Report.STATEMENT)) log("Executing: " + sql);
                            else if ((reports.contains(Report.BASEFIRSTCHAR) || reports.contains(Report.BASEFIRSTNAME)) && isBase) {
                                Matcher m = createTablePattern.matcher(sql);
                                if (m.matches()) {
                                    char c = m.group(1).charAt(0);
                                    // Reports only on a change of initial, so tables accounts,
                                    // addresses and bills print "ab"; the comparison is
                                    // case-sensitive, so 'A' and 'a' count as different.
                                    if (lastBaseTableInitial.get() != c) {
                                        if (reports.contains(Report.BASEFIRSTNAME)) {
                                            Matcher m2 = createTableNamePattern.matcher(sql);
                                            log("Applying table \"" + (m2.matches() ? m2.group(1) : c + "?") + "\"…");
                                        }
                                        else {
                                            System.out.print(String.valueOf(c));
                                            System.out.flush();
                                        }
                                        lastBaseTableInitial.set(c);
                                    }
                                }
                            }
                            Catcher.wrap(() -> statement.executeUpdate(sql));
                        }));
            }
        }
        finally {
            // Ends the line of printed initials, and only in the mode that printed them.
            if (lastBaseTableInitial.get() != ' ' && reports.contains(Report.BASEFIRSTCHAR) && !reports.contains(Report.BASEFIRSTNAME)) System.out.println();
        }
    }

    /**
     * Builds "/" + package path + "/" + prefix + name + ".sql", e.g.
     * "/com/example/db/shop-chng-7.sql"; empty when no such resource exists.
     */
    private Optional<URL> getResourceURL(final String filenameWithoutSuffix) {
        return Optional.ofNullable(getClass().getResource("/" + packagename + "/" + prefix + filenameWithoutSuffix + ".sql"));
    }

    private Optional<URL> getBaseURL() {
        return getResourceURL("base");
    }

    private Optional<URL> getInitialURL() {
        return getResourceURL("init");
    }

    private Optional<URL> getChngURL(final String filenameWithoutSuffix) {
        return getResourceURL("chng-" + filenameWithoutSuffix);
    }

    /**
     * Tries the plain number first, then with leading zeros while the name is shorter than six
     * characters: for 7 it tries 7, 07, 007, 0007 and 00007, and returns the first found; for
     * numbers of six or more digits the loop does not run and the result is empty.
     */
    private Optional<URL> getChngURL(final int nr) {
        String nrs = Integer.toString(nr);
        while(nrs.length() < 6) {
            Optional<URL> o = getChngURL(nrs);
            if (o.isPresent()) return o;
            nrs = "0" + nrs;
        }
        return Optional.empty();
    }

    private int getSchemaVersion() {
        return cp.getFirstInt("select thevalue from " + DBMETADATA + " where thekey='version'");
    }

    private void setSchemaVersion(final int to) {
        // The version is kept as text in the mediumtext column and read back as an int by
        // getSchemaVersion.
        cp.update("update " + DBMETADATA + " set thevalue='" + to + "' where thekey='version'");
    }

    private String getSchemaAddon() {
        // Empty string when no versionaddon row exists, which updateManaged treats as no addon
        // applied yet.
        return cp.queryFirst("select thevalue from " + DBMETADATA + " where thekey='versionaddon'", rs -> rs.getString(1)).orElse("");
    }

    private void setSchemaAddon(final String to) {
        cp.update("replace into " + DBMETADATA + " (thekey,thevalue) values ('versionaddon','" + to + "')");
    }

    public void updateManaged(final String... addons) {
        try {
            boolean nothingDone = true;
            // The base script and metadata setup run only on an empty database; a non-empty one
            // goes straight to the change scripts.
            if (DBAbstractor.databaseIsEmpty(cp)) {
               if (reports.contains(Report.VERSION)) log("Initializing empty database");
                getBaseURL().map(url -> Catcher.wrap(url::openStream)).ifPresent(is -> Catcher.wrap(() -> feedCommands(is, true)));
                ensureDBMetadata();
                if (reports.contains(Report.VERSION)) log("Initialized with version " + getSchemaVersion());
                nothingDone = false;
            }
            final int startVersion = getSchemaVersion();
            int nextVersion = startVersion;
            Optional<URL> updateopt;
            // Applies consecutive numbers and stops at the first gap: from version 3 with chng-4
            // and chng-6 present, only chng-4 runs and the version ends at 4.
            while ((updateopt = getChngURL(++nextVersion)).isPresent()) {
                if (reports.contains(Report.VERSION)) log("Updating to version " + nextVersion);
                updateopt.map(url -> Catcher.wrap(url::openStream)).ifPresent(is -> Catcher.wrap(() -> feedCommands(is, false)));
                // Written after each script, so a failure in a later script leaves the version at
                // the last completed one.
                setSchemaVersion(nextVersion);
                nothingDone = false;
            }
            final String startAddon = getSchemaAddon();
            // updateManaged() passes a single empty string, so this join is empty there; ("x", "")
            // joins to "x,", which is the value stored and compared later.
            final String usingAddon = String.join(",", addons);
            if (usingAddon.isEmpty()) {
                if(!startAddon.isEmpty())
                    throw new IllegalStateException("No special suffix is given but database \"" + showprefix + "\" has special suffix \"" + startAddon + "\"");
            }
            else {
                // Each addon that has a chng-<name>.sql is applied. If any was applied, the
                // comma-joined list is stored as the versionaddon value.
                if(startAddon.isEmpty()) {
                    boolean addonApplied = false;
                    for(final String tryAddon: addons) {
                        if (StringUtilities.hasContent(tryAddon)) {
                            updateopt = getChngURL(tryAddon);
                            if (updateopt.isPresent()) {
                                if (reports.contains(Report.VERSION)) log("Updating to additional version \"" + tryAddon + "\"");
                                updateopt.map(url -> Catcher.wrap(url::openStream)).ifPresent(is -> Catcher.wrap(() -> feedCommands(is, false)));
                                addonApplied = true;
                                nothingDone = false;
                            }
                        }
                    }
                    if (addonApplied) setSchemaAddon(usingAddon);
                }
                else {
                    // Once stored, the addon list is never applied again; later runs only require
                    // the exact same joined text, so "a,b" and "b,a" differ.
                    if (!startAddon.equals(usingAddon))
                        throw new IllegalStateException("For database schema \"" + showprefix + "\", special suffix is \"" + usingAddon + "\" but stored schema addon is \"" + startAddon + "\"");
                }
            }
            if (reports.contains(Report.VERSION)) {
                if (nothingDone)
                    log("Unchanged version " + startVersion + (usingAddon.isEmpty() ? "" : " with additional change \"" + usingAddon + "\""));
                else
                    log("Update successfully finished");
            }
        } catch (final RuntimeException e) {
            // Runtime failures are logged and rethrown unchanged, while I/O failures below are
            // wrapped in IllegalStateException, so callers only see unchecked exceptions.
            logger.error("Problem while updating the database schema \"" + showprefix + "\"", e);
            throw e;
        } catch (final IOException ioe) {
            logger.error("I/O problem while updating the database schema \"" + showprefix + "\"", ioe);
            throw new IllegalStateException("Problem while updating the database schema \"" + showprefix + "\"", ioe);
        }
    }

    public void updateManaged() {
        updateManaged("");
    }

    public void initUnmanaged() {
        try {
            if (DBAbstractor.databaseIsEmpty(cp)) {
                if (reports.contains(Report.VERSION)) log("Initializing empty unmanaged database");
                // Runs as a base script, so the BASE reports apply, but no dbmetadata table or
                // version is created.
                getInitialURL().map(url -> Catcher.wrap(url::openStream)).ifPresent(is -> Catcher.wrap(() -> feedCommands(is, true)));
                if (reports.contains(Report.VERSION)) log("Update successfully finished");
            }
            else {
                if (reports.contains(Report.VERSION)) log("Not initialising unmanaged database as it is not empty.");
            }
        } catch (final RuntimeException e) {
            logger.error("Problem while initializing the unmanaged database schema \"" + showprefix + "\"", e);
            throw e;
        }
    }

}

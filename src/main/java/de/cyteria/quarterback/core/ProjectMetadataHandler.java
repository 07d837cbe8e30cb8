package de.cyteria.quarterback.core;

import biz.wellenex.quarterback.util.StringUtilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * An object of this class can be used as the core of a main class, in order to
 * bind command-line options to 'features' and to coordinate the execution of
 * features.
 *
 * First, features are added to an object of this class using
 * {@link #addFlagHandler(java.lang.String, java.util.function.Supplier) }. A
 * simplified wrapper for this method is
 * {@link #addBuildDateHandler(java.util.function.Supplier) }. Next, the calling
 * class hands the array of its command-line options to
 * {@link #eval(java.lang.String[]) }. The result of this method is printed to
 * stdout.
 */
public class ProjectMetadataHandler {

    /**
     * Matches case-insensitively as the bare name or with a "-", "--" or "/" prefix, so "VERSION",
     * "-version", "--Version" and "/version" all match "version". The argument must pass
     * StringUtilities.hasContent first.
     */
    private static boolean isFlag(String argument, String flag) {
        return StringUtilities.hasContent(argument) && (
                argument.equalsIgnoreCase(flag)
                || argument.equalsIgnoreCase("-" + flag)
                || argument.equalsIgnoreCase("--" + flag)
                || argument.equalsIgnoreCase("/" + flag));
    }

    /**
     * Binds one flag name to the supplier of its output. The supplier is only called when an
     * argument matches.
     */
    private static class FlagHandler implements Predicate<String>, Supplier<String> {

        private final String flagname;
        private final Supplier<String> datasupplier;

        public FlagHandler(String flagname, Supplier<String> datasupplier) {
            this.flagname = flagname;
            this.datasupplier = datasupplier;
        }

        @Override
        public String get() {
            return datasupplier.get();
        }

        @Override
        public boolean test(String argument) {
            return isFlag(argument, flagname);
        }

    }
    /**
     * Kept in insertion order. If two handlers share a flag name, the one added first wins and the
     * later one is never used.
     */
    private final Collection<FlagHandler> flaghandlers = new LinkedList<>();

    public ProjectMetadataHandler addFlagHandler(String flagname, Supplier<String> supplier) {
        this.flaghandlers.add(new FlagHandler(flagname, supplier));
        return this;
    }

    public ProjectMetadataHandler addBuildDateHandler(Supplier<String> supplier) {
        return addFlagHandler("builddate", supplier);
    }

    public ProjectMetadataHandler addSystemName(String systemName) {
        return addFlagHandler("system", () -> systemName);
    }

    public ProjectMetadataHandler addVersionHandler(Supplier<String> supplier) {
        return addFlagHandler("version", supplier);
    }

    public ProjectMetadataHandler addArtifactVersionHandler(Supplier<String> supplier) {
        return addFlagHandler("artifactversion", supplier);
    }

    /**
     * Consumes exactly one argument per call. An argument that matches no handler yields empty and
     * is skipped.
     */
    private Optional<String> handleNextOption(Iterator<String> iterator) {
        if (!iterator.hasNext()) {
            return Optional.empty();
        } else {
            String option = iterator.next();
            return this.flaghandlers.stream()
                    .filter(x -> x.test(option))
                    .findFirst()
                    .map(FlagHandler::get);
        }
    }

    private Collection<String> handleOptions(Collection<String> options) {
        Iterator<String> iterator = options.iterator();
        LinkedList<String> result = new LinkedList<>();
        while (iterator.hasNext()) {
            handleNextOption(iterator).ifPresent(result::add);
        }
        return result;
    }

    /**
     * Prints one line per matching argument, in argument order; a flag given twice prints twice.
     * For "--version x /system", the version line comes first, then the system name. Nothing is
     * printed if no argument matches.
     */
    public void eval(String... args) {
        Collection<String> result = handleOptions(Arrays.asList(args));
        if (!result.isEmpty()) {
            System.out.println(String.join("\n", result));
        }
    }
}

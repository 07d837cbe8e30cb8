/*
 * Hands the ShareWizardApi system name and suppliers for the version, artifact version and build
 * date to ProjectMetadataHandler, which then evaluates the command-line arguments.
 */
import de.cyteria.quarterback.core.ProjectMetadataHandler;
import de.cyteria.sharewizardapi.version.ShareWizardApiVersion;

import java.time.LocalDateTime;
import java.time.ZoneId;

public class sharewizardapimetadata
{

    public static void main(String... args)
    {
        // The bound receiver of the build date reference is evaluated at once, so the date is
        // fixed in the system default zone before eval is called.
        new ProjectMetadataHandler().
                addSystemName("ShareWizardApi").
                addVersionHandler(ShareWizardApiVersion::getVersionString).
                addArtifactVersionHandler(ShareWizardApiVersion::getArtifactVersionString).
                addBuildDateHandler(LocalDateTime.
                        ofInstant(ShareWizardApiVersion.getBuildDate(), ZoneId.systemDefault())::toString).
                eval(args);
    }
} // class sharewizardapimetadata

/*
 * Hands the QJCC system name and suppliers for the version, artifact version and build date to
 * ProjectMetadataHandler, which then evaluates the command-line arguments.
 */
import de.cyteria.quarterback.core.ProjectMetadataHandler;
import de.cyteria.quarterback.version.QJCCVersion;

import java.time.LocalDateTime;
import java.time.ZoneId;

public class qjccmetadata
{

    public static void main(String... args)
    {
        // The build date is converted to local time in the system default zone when the method
        // reference is created, before eval runs.
        new ProjectMetadataHandler().
                addSystemName("QJCC").
                addVersionHandler(QJCCVersion::getVersionString).
                addArtifactVersionHandler(QJCCVersion::getArtifactVersionString).
                addBuildDateHandler(LocalDateTime
                        .ofInstant(QJCCVersion.getBuildDate(), ZoneId.systemDefault())::toString).
                eval(args);
    }
} // class qjccmetadata

// Runs at process-sources, after kapt (gmavenplus). The checked-in generated files are the ones
// compiled: drop what kapt wrote again beside them, and put back into target/src-main those that
// android-deps.groovy held back from kapt.
import java.nio.file.Files

def base = project.basedir
def checkedIn = new File(base, 'src/main/java')
def srcMain = new File(project.build.sourceDirectory)
def kaptOut = new File(project.build.directory, 'generated-sources/kapt/compile')
if (kaptOut.isDirectory()) {
    kaptOut.eachFileRecurse { f ->
        if (!f.isDirectory() && new File(checkedIn, kaptOut.toPath().relativize(f.toPath()).toString()).exists()) {
            f.delete()
        }
    }
}
checkedIn.eachFileRecurse { f ->
    if (f.isDirectory()) return
    def rel = checkedIn.toPath().relativize(f.toPath()).toString()
    def out = new File(srcMain, rel)
    if (rel != 'ralnera/steffenrvs/ralnera/R.java' && !out.exists()) {
        out.parentFile.mkdirs()
        Files.copy(f.toPath(), out.toPath())
    }
}

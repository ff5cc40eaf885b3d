// Runs at generate-sources (gmavenplus). Maven puts no AAR on a class path and the androidx POMs
// defeat its version resolution, so this script:
//  1. collects the graphs of the pom's android.compile / android.test lists, highest version wins
//     (android.force pins a group or artifact), resolves each node as jar or else aar, unpacks the
//     AARs under target/aars and hands their jars to Maven as resolved artifacts;
//  2. compiles src/main/res with every library's res through Debian's aapt into
//     target/resources.ap_ with R classes for the app and each library, and writes the
//     test_config.properties that Robolectric reads;
//  3. copies src/main/java and stubs/ to target/src-main for kapt, less the checked-in R.java (the
//     generated R replaces it) and less the checked-in files that kapt would write again
//     (after-kapt.groovy puts them back).
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest

import java.nio.file.Files
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.setDependencyGraphTransformer(null)
def repos = project.remoteProjectRepositories

def list = { String name -> (project.properties[name] ?: '').split(/\s+/).findAll { it } }
def force = [:]
list('android.force').each { def (k, v) = it.split('='); force[k] = v }
def forced = { g, a -> force["$g:$a".toString()] ?: force[g] }

// Maven's own artifacts (kotlin-stdlib, test libraries) stay as Maven resolved them.
// Those Maven has only for tests give way where the Android libraries need them to compile.
def mavenOwned = project.artifacts.findAll { it.scope != 'test' }.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
def skip = { g, a -> g == 'org.jetbrains.kotlin' || mavenOwned.contains("$g:$a".toString()) }

def collect = { List roots ->
    def best = [:]
    roots.each { coords ->
        def request = new CollectRequest(new Dependency(new DefaultArtifact(coords), 'compile'), repos)
        def root = system.collectDependencies(repoSession, request).root
        def seen = new HashSet()
        def walk
        walk = { node ->
            if (!seen.add(System.identityHashCode(node))) return
            def d = node.dependency
            if (d != null && !d.optional && d.scope in ['compile', 'runtime', '']) {
                def art = d.artifact
                def ga = "${art.groupId}:${art.artifactId}".toString()
                def v = forced(art.groupId, art.artifactId) ?: art.version
                if (!skip(art.groupId, art.artifactId) && v != 'unspecified' &&
                        (!best[ga] || new ComparableVersion(v) > new ComparableVersion(best[ga]))) {
                    best[ga] = v
                }
            }
            node.children.each { walk(it) }
        }
        walk(root)
    }
    best
}

def compileSet = collect(list('android.compile'))
def testOnly = project.artifacts.findAll { it.scope == 'test' }
def testSet = collect(list('android.test')).findAll { k, v ->
    !compileSet.containsKey(k) && !testOnly.any { "${it.groupId}:${it.artifactId}".toString() == k }
}

def aarDir = new File(target, 'aars')
aarDir.mkdirs()
def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    zf.entries().each { e ->
        if (e.directory) return
        def out = new File(dest, e.name)
        out.parentFile.mkdirs()
        out.withOutputStream { os -> zf.getInputStream(e).withStream { os << it } }
    }
    zf.close()
}
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def libraries = []   // unpacked AAR folders
def artifacts = new LinkedHashSet(project.artifacts.findAll { !compileSet.containsKey("${it.groupId}:${it.artifactId}".toString()) })

def addJar = { g, a, v, scope, classifier, File file ->
    def art = new MavenArtifact(g, a, v, scope, 'jar', classifier, jarHandler)
    art.file = file
    artifacts.add(art)
}
def addAar = { g, a, v, scope, File aar ->
    def dir = new File(aarDir, "${g}_${a}")
    def stamp = new File(aarDir, "${g}_${a}.version")
    if (!stamp.exists() || stamp.text != v) {
        dir.deleteDir()
        unzip(aar, dir)
        stamp.text = v
    }
    libraries << dir
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) addJar(g, a, v, scope, null, classes)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        addJar(g, a, v, scope, it.name - '.jar', it)
    }
}

[[compileSet, 'compile'], [testSet, 'test']].each { set, scope ->
    set.each { ga, v ->
        def (g, a) = ga.split(':')
        def file = null
        for (ext in ['jar', 'aar']) {
            try {
                file = system.resolveArtifact(repoSession,
                        new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)).artifact.file
                if (ext == 'aar') addAar(g, a, v, scope, file) else addJar(g, a, v, scope, null, file)
                break
            } catch (Exception ignored) {
            }
        }
        if (file == null) log.warn("android-deps: no jar or aar for $ga:$v")
    }
}
// AARs that Maven itself brought (Robolectric's androidx.test:monitor, espresso-idling-resource)
artifacts.findAll { it.type == 'aar' }.each { art ->
    artifacts.remove(art)
    addAar(art.groupId, art.artifactId, art.version, art.scope, art.file)
}
project.setResolvedArtifacts(artifacts)
new File(target, 'android-classpath.txt').text = artifacts.collect { "${it.groupId}:${it.artifactId}:${it.version}:${it.scope} ${it.file}" }.join('\n')

// ---- resources ----
// aapt v1 (Android 10) refuses some library resources: fix them on a copy.
def resCopies = new File(target, 'aar-res')
def libRes = []
def packages = [] as LinkedHashSet
libraries.each { dir ->
    def res = new File(dir, 'res')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = (manifest.text =~ /package="([^"]+)"/)
        if (pkg.find()) packages << pkg.group(1)
    }
    if (!res.isDirectory()) return
    def copy = new File(resCopies, dir.name)
    def stamp = new File(resCopies, "${dir.name}.version")
    def version = new File(aarDir, "${dir.name}.version").text
    if (!stamp.exists() || stamp.text != version) {
        copy.deleteDir()
        // <macro> (aapt2 only): put each macro's value where @macro/name stands
        def macros = [:]
        res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
        }
        res.eachDir { folder ->
            def api = (folder.name =~ /-v(\d+)$/)
            if (api.find() && api.group(1).toInteger() > 29) return
            def out = new File(copy, folder.name)
            out.mkdirs()
            folder.eachFile { f ->
                if (f.name.endsWith('.xml')) {
                    String text = f.getText('UTF-8')
                            .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                            .replaceAll(/\s+android:lStar="[^"]*"/, '')
                            .replaceAll(/<item name="android:lStar">[^<]*<\/item>/, '')
                            .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                            .replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
                            .replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] }
                            .replaceAll(/<attr format="[^"]*" name="android:/, '<attr name="android:')
                    if (folder.name.startsWith('layout')) text = text.replace('"@id/', '"@+id/')
                    // an attribute named twice in one declare-styleable: keep the first
                    text = text.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { block ->
                        def names = [] as Set
                        block.replaceAll(/<attr name="([^"]+)"(?:\s*\/>|[^>]*>.*?<\/attr>)/) { attr, name -> names.add(name) ? attr : '' }
                    }
                    new File(out, f.name).setText(text, 'UTF-8')
                } else {
                    Files.copy(f.toPath(), new File(out, f.name).toPath())
                }
            }
        }
        stamp.text = version
    }
    libRes << copy
}
packages.remove('ralnera.steffenrvs.ralnera')

def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes,
           '-S', new File(base, 'src/main/res').path]
libRes.each { cmd += ['-S', it.path] }
cmd += ['-J', rDir.path, '-F', apk.path, '--extra-packages', packages.join(':')]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + output)
}
// androidx.core reads R.styleable.ColorStateListItem_android_lStar, whose attribute was stripped
// above: let it name the app:lStar entry instead.
rDir.eachFileRecurse { f ->
    if (f.name == 'R.java' && f.text.contains(' ColorStateListItem_lStar = ')) {
        f.text = f.text.replaceFirst(/(int ColorStateListItem_lStar = )(\d+);/,
                '$1$2; public static final int ColorStateListItem_android_lStar = $2;')
    }
}
project.addCompileSourceRoot(rDir.path)

def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${apk.path}
android_custom_package=ralnera.steffenrvs.ralnera
"""

// ---- sources for kapt ----
def srcMain = new File(project.build.sourceDirectory)
srcMain.deleteDir()
def kaptRewrites = ~/.*(_GeneratedInjector|_HiltModules_KeyModule_ProvideFactory)\.java$/
[new File(base, 'src/main/java'), new File(base, 'stubs')].findAll { it.isDirectory() }.each { root ->
    root.eachFileRecurse { f ->
        if (f.isDirectory()) return
        def rel = root.toPath().relativize(f.toPath()).toString()
        if (rel == 'ralnera/steffenrvs/ralnera/R.java' || f.name ==~ kaptRewrites) return
        def out = new File(srcMain, rel)
        out.parentFile.mkdirs()
        Files.copy(f.toPath(), out.toPath())
    }
}

#!/usr/bin/env python3
"""The Android steps that Maven can't take, run before it (build.sh):
1. fetch the libraries of android-deps.txt and write each AAR's classes as a jar beside it;
2. write flat POMs local.android:albeza-deps / -test-deps that list them with no transitive resolution;
3. link the manifest and resources with Debian's aapt into .android/resources.ap_ and R classes
   for the app and every library package (local.android:albeza-r);
4. lay .android/src: links to every source file of src/main/java and stubs/ but those that
   left-out.txt names, for kotlinc and javac;
5. point the app's own host names (*.example) at this machine for the stand-in backend: a hosts
   file for the JVM (jdk.net.hosts.file) and a key store whose certificate names them.
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(ROOT, '.android')
M2 = os.environ.get('M2_REPO') or os.path.expanduser('~/.m2/repository')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'tech.albeza.app'
# The flat POMs and R jar in the local repository are versioned by checkout, so checkouts don't clash.
VERSION = hashlib.sha256(ROOT.encode()).hexdigest()[:10]
MAX_SDK_RES = 29  # Debian's framework-res is API 29: resource dirs for newer APIs are skipped


def deps():
    main, test = [], []
    for line in open(os.path.join(ROOT, 'android-deps.txt')):
        line = line.split('#')[0].split()
        if line:
            (test if line[0] == 'test' else main).append(line[-1].split(':'))
    return main, test


def path(g, a, v, ext):
    return os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.{ext}')


def pom_deps(entries, scope=None):
    s = f'<scope>{scope}</scope>' if scope else ''
    return ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>{t}</type>{s}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>\n' for g, a, v, t in entries)


def write_pom(a, body, packaging='pom'):
    d = os.path.join(M2, 'local', 'android', a, VERSION)
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, f'{a}-{VERSION}.pom'), 'w') as f:
        f.write(f'<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>{a}</artifactId>'
                f'<version>{VERSION}</version><packaging>{packaging}</packaging><dependencies>\n{body}</dependencies></project>\n')
    return d


def fetch(entries):
    missing = [e for e in entries if not os.path.exists(path(*e[:3], e[3]))]
    if not missing:
        return
    d = os.path.join(OUT, 'fetch')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>fetch</artifactId>'
                f'<version>1.0</version><packaging>pom</packaging><dependencies>\n{pom_deps(missing)}</dependencies></project>\n')
    subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], check=True)


def aar_jar(g, a, v):
    """The AAR's classes.jar with its libs/*.jar, written as <a>-<v>.jar beside it."""
    jar = path(g, a, v, 'jar')
    if not os.path.exists(jar):
        with zipfile.ZipFile(path(g, a, v, 'aar')) as aar, zipfile.ZipFile(jar + '.tmp', 'w') as out:
            seen = set()
            for inner in ['classes.jar'] + [n for n in aar.namelist() if re.match(r'libs/[^/]+\.jar$', n)]:
                if inner not in aar.namelist():
                    continue
                with zipfile.ZipFile(aar.open(inner)) as z:
                    for n in z.namelist():
                        if n not in seen:
                            seen.add(n)
                            out.writestr(n, z.read(n))
        os.replace(jar + '.tmp', jar)


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))


def fix_xml(text, attrs):
    """aapt2-only forms and post-29 framework attributes, made readable by aapt v1."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else '', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in attrs else '', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*/>', lambda m: m.group(0) if m.group(1) in attrs else '', text)
    text = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in attrs else '', text)
    return text


def copy_res(src, dst, attrs):
    for d in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)(-|$)', d)
        if v and int(v.group(1)) > MAX_SDK_RES:
            continue
        for f in os.listdir(os.path.join(src, d)):
            os.makedirs(os.path.join(dst, d), exist_ok=True)
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if f.endswith('.xml'):
                with open(s, encoding='utf-8') as i, open(t, 'w', encoding='utf-8') as o:
                    o.write(fix_xml(i.read(), attrs))
            else:
                shutil.copy(s, t)


def unpack_aar(g, a, v, attrs):
    """res/, assets/ and the package name of one AAR, under .android/libs/<g>_<a>."""
    d = os.path.join(OUT, 'libs', f'{g}_{a}')
    raw = os.path.join(d, 'raw')
    with zipfile.ZipFile(path(g, a, v, 'aar')) as aar:
        names = [n for n in aar.namelist() if n.startswith(('res/', 'assets/')) and not n.endswith('/')]
        aar.extractall(raw, names)
        package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
    if os.path.isdir(os.path.join(raw, 'res')):
        copy_res(os.path.join(raw, 'res'), os.path.join(d, 'res'), attrs)
    return package, d


def sources():
    """Links to the sources that the build compiles: all of src/main/java and stubs/, less left-out.txt."""
    left = set()
    for line in open(os.path.join(ROOT, 'left-out.txt')):
        line = line.split('#')[0].strip()
        if line:
            left.add(line)
    src = os.path.join(OUT, 'src')
    shutil.rmtree(src, ignore_errors=True)
    for top in ('src/main/java', 'stubs'):
        for f in glob.glob(os.path.join(ROOT, top, '**', '*'), recursive=True):
            rel = os.path.relpath(f, ROOT)
            if f.endswith(('.kt', '.java')) and rel not in left and os.path.relpath(f, os.path.join(ROOT, top)) not in left:
                t = os.path.join(src, rel)
                os.makedirs(os.path.dirname(t), exist_ok=True)
                os.symlink(f, t)


def resources(main):
    inputs = [os.path.join(ROOT, 'android-deps.txt'), os.path.join(ROOT, 'android-prep.py')]
    inputs += sorted(glob.glob(os.path.join(ROOT, 'src/main/res/**/*'), recursive=True))
    inputs += sorted(glob.glob(os.path.join(ROOT, 'src/main/assets/**/*'), recursive=True))
    inputs += sorted(glob.glob(os.path.join(OUT, 'assets/**/*'), recursive=True))
    inputs.append(os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
    h = hashlib.sha256()
    for f in inputs:
        if os.path.isfile(f):
            h.update(f.encode() + open(f, 'rb').read())
    stamp = os.path.join(OUT, 'res.stamp')
    r_jar = path('local.android', 'albeza-r', VERSION, 'jar')
    if os.path.exists(stamp) and open(stamp).read() == h.hexdigest() and os.path.exists(r_jar):
        return
    attrs = framework_attrs()
    shutil.rmtree(os.path.join(OUT, 'libs'), ignore_errors=True)
    packages, res_dirs, asset_dirs = [], [], []
    for g, a, v, t in main:
        if t == 'aar':
            package, d = unpack_aar(g, a, v, attrs)
            if package != PACKAGE and package not in packages:
                packages.append(package)
            if os.path.isdir(os.path.join(d, 'res')):
                res_dirs.append(os.path.join(d, 'res'))
            if os.path.isdir(os.path.join(d, 'raw', 'assets')):
                asset_dirs.append(os.path.join(d, 'raw', 'assets'))
    app_res = os.path.join(OUT, 'app-res')
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(os.path.join(ROOT, 'src/main/res')):
        copy_res(os.path.join(ROOT, 'src/main/res'), app_res, attrs)
    manifest = fix_xml(open(os.path.join(ROOT, 'src/main/AndroidManifest.xml')).read(), attrs)
    if '<uses-sdk' not in manifest:
        manifest = re.sub(r'(<manifest[^>]*>)', r'\1\n    <uses-sdk android:minSdkVersion="24" android:targetSdkVersion="34"/>', manifest, 1)
    with open(os.path.join(OUT, 'AndroidManifest.xml'), 'w') as f:
        f.write(manifest)
    gen = os.path.join(OUT, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(OUT, 'AndroidManifest.xml'), '-I', FRAMEWORK, '-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    for d in [os.path.join(ROOT, 'src/main/assets'), os.path.join(OUT, 'assets')] + asset_dirs:
        if os.path.isdir(d):
            cmd += ['-A', d]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', os.path.join(OUT, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    classes = os.path.join(OUT, 'r-classes')
    shutil.rmtree(classes, ignore_errors=True)
    subprocess.run(['javac', '--release', '17', '-nowarn', '-d', classes] +
                   glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True), check=True)
    write_pom('albeza-r', '', 'jar')
    with zipfile.ZipFile(r_jar, 'w') as z:
        for f in glob.glob(os.path.join(classes, '**', '*.class'), recursive=True):
            z.write(f, os.path.relpath(f, classes))
    with open(stamp, 'w') as f:
        f.write(h.hexdigest())


def backend_hosts():
    """The app's own hosts, all on one loopback address of this checkout, and a certificate for them."""
    hosts = set()
    for f in glob.glob(os.path.join(ROOT, 'src/main/java/**/*.*'), recursive=True):
        hosts.update(re.findall(r'https?://([A-Za-z0-9.-]+\.example)\b', open(f, encoding='utf-8', errors='replace').read()))
    hosts = sorted(hosts)
    address = '127.%d.%d.%d' % tuple(hashlib.sha256(ROOT.encode()).digest()[:3])
    text = f'{address} {" ".join(hosts)}\n'
    path_hosts, store = os.path.join(OUT, 'hosts'), os.path.join(OUT, 'backend.p12')
    if os.path.exists(path_hosts) and open(path_hosts).read() == text and os.path.exists(store):
        return
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['keytool', '-genkeypair', '-keystore', store, '-storetype', 'PKCS12', '-storepass', 'backend',
                    '-keypass', 'backend', '-alias', 'backend', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
                    '-dname', 'CN=backend', '-ext', 'SAN=' + ','.join('dns:' + h for h in hosts)],
                   check=True, capture_output=True)
    with open(path_hosts, 'w') as f:
        f.write(text)


def main():
    os.makedirs(OUT, exist_ok=True)
    main_deps, test_deps = deps()
    fetch(main_deps + test_deps)
    for g, a, v, t in main_deps + test_deps:
        if t == 'aar':
            aar_jar(g, a, v)
    jars = lambda entries: [(g, a, v, 'jar') for g, a, v, t in entries]
    write_pom('albeza-deps', pom_deps(jars(main_deps) + [('local.android', 'albeza-r', VERSION, 'jar')]))
    write_pom('albeza-test-deps', pom_deps(jars(test_deps)))
    resources(main_deps)
    sources()
    backend_hosts()
    with open(os.path.join(OUT, 'deps-version'), 'w') as f:
        f.write(VERSION)


if __name__ == '__main__':
    sys.exit(main())

#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml, exec prepare-android).

Maven puts no AAR on a class path, so this unpacks every AAR that copy-dependencies left in
target/aar/{main,test}: its classes.jar and libs/*.jar go into target/classes (test-only AARs into
target/test-classes). Debian's aapt v1 then compiles src/main/res with each AAR's res into R for the
app and every library package, and into target/resources.apk, which Robolectric reads through
com/android/tools/test_config.properties.
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The first commit holds this R with its own numbers.
KEEP_OWN_R = {'androidx.cardview'}
# The old support library (for swipelayout) repeats androidx core's attrs in other formats: its
# classes are kept, its resources are not.
SKIP_RES = ('support-compat-', 'support-core-ui-', 'customview-28.')


def unpack(aar, dest):
    stamp = os.path.join(dest, '.stamp')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    res = os.path.join(dest, 'res')
    for root, _, names in os.walk(res):
        for name in names:
            if name.endswith('.xml'):
                fix_res(os.path.join(root, name))
    open(stamp, 'w').close()


def fix_res(path):
    """Rewrites the aapt2-only syntax that aapt v1 rejects."""
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    new = new.replace('android:lStar=', 'android_lStar=')
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
    if '/layout' in path:
        new = new.replace('="@id/', '="@+id/')
    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', drop_repeated_attrs, new, flags=re.S)
    new = new.replace('<item name="android:lStar">', '<item name="android_lStar">')
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def drop_repeated_attrs(match):
    """aapt v1 refuses an attr named twice in one declare-styleable."""
    seen, out = set(), []
    for line in match.group(0).split('\n'):
        m = re.match(r'\s*<attr name="([^"]+)"\s*/>\s*$', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        out.append(line)
    return '\n'.join(out)


def extract_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            if info.is_dir() or info.filename.upper() == 'META-INF/MANIFEST.MF':
                continue
            if info.filename.endswith('module-info.class'):
                continue
            z.extract(info, out)


def aars(folder):
    found = []
    for root, _, names in os.walk(folder):
        for name in names:
            if name.endswith('.aar'):
                found.append(os.path.join(root, name))
    return sorted(found)


def package_of(manifest):
    with open(manifest, encoding='utf-8') as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def main(base):
    target = os.path.join(base, 'target')
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_aars = aars(os.path.join(target, 'aar', 'main'))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in aars(os.path.join(target, 'aar', 'test')) if os.path.basename(a) not in main_names]

    res_dirs, packages = [], []
    for aar, out in [(a, classes) for a in main_aars] + [(a, test_classes) for a in test_aars]:
        dest = os.path.join(target, 'aar-x', os.path.basename(aar)[:-4])
        fresh = not os.path.exists(os.path.join(dest, '.stamp'))
        unpack(aar, dest)
        if fresh or not os.path.exists(os.path.join(out, '.unpacked-' + os.path.basename(aar))):
            jars = [os.path.join(dest, 'classes.jar')]
            libs = os.path.join(dest, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    extract_jar(jar, out)
            open(os.path.join(out, '.unpacked-' + os.path.basename(aar)), 'w').close()
        if os.path.isdir(os.path.join(dest, 'res')) and not os.path.basename(dest).startswith(SKIP_RES):
            res_dirs.append(os.path.join(dest, 'res'))
        pkg = package_of(os.path.join(dest, 'AndroidManifest.xml'))
        if pkg and pkg not in KEEP_OWN_R and pkg not in packages and pkg != 'com.example.birdnest':
            packages.append(pkg)

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    res = os.path.join(base, 'src', 'main', 'res')
    assets = os.path.join(base, 'src', 'main', 'assets')
    gen = os.path.join(target, 'generated-sources', 'aapt')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, 'resources.apk')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK]
    if os.path.isdir(res):
        cmd += ['-S', res]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=com.example.birdnest\n')


if __name__ == '__main__':
    main(os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.'))

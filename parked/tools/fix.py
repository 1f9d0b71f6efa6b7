#!/usr/bin/env python3
# fixpoint: compile a set of files, drop those with errors, repeat. prints survivors and the errors of the dropped.
import subprocess,sys,re,os,collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)),'..','..'))
R=os.path.expanduser('~/.m2/repository')
KCP=':'.join([R+'/org/jetbrains/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar',R+'/org/jetbrains/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar',R+'/org/jetbrains/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar',R+'/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',R+'/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',R+'/org/jetbrains/annotations/13.0/annotations-13.0.jar'])
cp=[x for x in open('target/cp.txt').read().strip().split(':') if 'test-parameter-injector' not in x]
CP='target/classes:'+':'.join(cp)
OUT='/tmp/scr/fout'
files=[l.strip() for l in open(sys.argv[1]) if l.strip()]
dropped={}
def errs(text):
    d=collections.defaultdict(list)
    for m in re.finditer(r'^(\S+\.(?:kt|java)):(\d+)(?::\d+)?:? error: (.*)$',text,re.M):
        d[os.path.normpath(m.group(1))].append(m.group(2)+': '+m.group(3))
    return d
while True:
    changed=False
    kt=[f for f in files if f.endswith('.kt')]; jv=[f for f in files if f.endswith('.java')]
    subprocess.run(['rm','-rf',OUT]); os.makedirs(OUT)
    if kt:
        p=subprocess.run(['java','-Xmx4g','-cp',KCP,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-nowarn','-no-stdlib','-no-reflect','-jvm-target','1.8','-Xnullability-annotations=@android.annotation:warn','-cp',CP,'-d',OUT]+kt+jv,capture_output=True,text=True)
        e=errs(p.stdout+p.stderr)
        bad=[f for f in e if f in files and f.endswith('.kt')]
        if p.returncode!=0 and not bad:
            print('KOTLIN FAILED without file errors:\n',(p.stdout+p.stderr)[:3000]); sys.exit(1)
        if bad:
            for f in bad: dropped[f]=e[f]; files.remove(f)
            print('kt drop',len(bad),file=sys.stderr); continue
    if jv:
        p=subprocess.run(['javac','-nowarn','-proc:none','-encoding','UTF-8','-Xmaxerrs','100000','-d',OUT,'-cp',OUT+':'+CP]+jv,capture_output=True,text=True)
        e=errs(p.stdout+p.stderr)
        bad=[f for f in e if f in files]
        if p.returncode!=0 and not bad:
            print('JAVAC FAILED without file errors:\n',(p.stdout+p.stderr)[:3000]); sys.exit(1)
        if bad:
            for f in bad: dropped[f]=e[f]; files.remove(f)
            print('java drop',len(bad),file=sys.stderr); continue
    break
open('/tmp/scr/ok.txt','w').write('\n'.join(files)+'\n')
with open('/tmp/scr/dropped.txt','w') as o:
    for f,es in sorted(dropped.items()):
        o.write('## '+f+'\n'); 
        for x in es[:15]: o.write('   '+x+'\n')
print('OK',len(files),'DROPPED',len(dropped))

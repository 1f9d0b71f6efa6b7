import os,re,sys,collections
root='src/main/java'
byname={}   # fqcn -> path
pkgfiles=collections.defaultdict(list)
decl=set()
for base in (root,'stubs/java'):
  for d,_,fs in os.walk(base):
    for f in fs:
        if f.endswith(('.java','.kt')):
            p=os.path.join(d,f)
            pkg=os.path.relpath(d,base).replace('/','.')
            n=f.split('.')[0]
            byname.setdefault(pkg+'.'+n,[]).append(p)
            pkgfiles[pkg].append(p)
            txt=open(p,encoding='utf-8',errors='ignore').read()
            for m in re.finditer(r'^(?:fun|val|var|const val)\s+(?:<[^>]*>\s*)?(?:[\w.<>?]+\.)?(\w+)',txt,re.M):
                byname.setdefault(pkg+'.'+m.group(1),[]).append(p)
            for m in re.finditer(r'^(?:public |internal |private |open |abstract |data |sealed |enum |final )*(?:class|interface|object)\s+(\w+)',txt,re.M):
                byname.setdefault(pkg+'.'+m.group(1),[]).append(p)
start=sys.argv[1:]
seen=set(); missing=collections.defaultdict(set); q=list(start)
while q:
    p=q.pop()
    if p in seen: continue
    seen.add(p)
    txt=open(p,encoding='utf-8',errors='ignore').read()
    pkg=re.search(r'^package\s+([\w.]+)',txt,re.M).group(1)
    idents=set(re.findall(r'\b([A-Z]\w+)\b',re.sub(r'//.*|/\*.*?\*/','',txt,flags=re.S)))
    for m in re.finditer(r'^import\s+([\w.]+)',txt,re.M):
        imp=m.group(1)
        if not imp.startswith(('com.vellefen','com.sina','com.lib','com.zalsabex','com.talrafen','com.qihuan','com.weibointl','com.weibo','androidx.recyclerview.widget.Fixed','androidx.recyclerview.widget.My','androidx.viewpager.widget.My')): continue
        parts=imp.split('.'); ok=False
        for i in range(len(parts),2,-1):
            k='.'.join(parts[:i])
            if k in byname:
                ok=True
                for x in byname[k]: q.append(x)
                break
        if not ok: missing[imp].add(os.path.basename(p))
    for idn in idents:
        k=pkg+'.'+idn
        if k in byname:
            for x in byname[k]: q.append(x)
print(len(seen),'files in closure')
own=('activity','ui','fragment')
for k in sorted(missing):
    print(k.replace('com.vellefen.international.',''), ' <- ', ' '.join(sorted(missing[k]))[:150])

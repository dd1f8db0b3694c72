{"systemVersion":"9.0","resolution":"3840X2160","cpu":"8","memory":"4","storageSpace":"64"}
